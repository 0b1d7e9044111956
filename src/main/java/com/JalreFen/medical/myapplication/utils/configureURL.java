package com.JalreFen.medical.myapplication.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The server's addresses and the app's fonts.
 */
public class configureURL {

	// Points the app at the version server on this machine.
	public static final String BASE_URL = "http://localhost:8080/";
	public static final String URL_VERSION_CHECK = BASE_URL + "version_check";

	public static Typeface ExternalLight(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans-ExtraLight.ttf");
	}

	public static Typeface Externalbold(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans-Bold.ttf");
	}
}
