package com.JalreFen.medical.myapplication.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in group's settings, kept in the app's SharedPreferences where sign-in writes them.
 * Colours default to the app theme's.
 */
public class AppManager {

	public static final String PREFS = "AppManager";

	private final SharedPreferences mPrefs;

	private AppManager(Context context) {
		mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	// Not cached in a static field: that would keep the preferences of an application that is gone.
	public static AppManager getInstance(Context context) {
		return new AppManager(context);
	}

	public String getColorPrimary() {
		return mPrefs.getString("colorPrimary", "#3F51B5");
	}

	public String getColorPrimaryDark() {
		return mPrefs.getString("colorPrimaryDark", "#303F9F");
	}

	public String getAccentColor() {
		return mPrefs.getString("acentColor", "#FF4081");
	}

	public String getBackground() {
		return mPrefs.getString("background", "");
	}

	public String getLogo() {
		return mPrefs.getString("logo", "");
	}

	public String getGroupId() {
		return mPrefs.getString("group_id", "");
	}

	public String getUserId() {
		return mPrefs.getString("user_id", "");
	}
}
