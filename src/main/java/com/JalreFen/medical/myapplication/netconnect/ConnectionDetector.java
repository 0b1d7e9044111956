package com.JalreFen.medical.myapplication.netconnect;

import android.content.Context;

/**
 * Tells whether the device is online; the dashboard only creates one.
 */
public class ConnectionDetector {

	public ConnectionDetector(Context context) {
	}
}
