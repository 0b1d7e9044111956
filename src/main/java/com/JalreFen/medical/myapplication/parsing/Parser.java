package com.JalreFen.medical.myapplication.parsing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's answers.
 */
public class Parser {

	public static String versionNumber;
	public static String appUpgrade;

	/**
	 * Reads {"version":"2.0","app_upgrade":"1"} into versionNumber and appUpgrade. Returns false,
	 * leaving both as they were, for any other answer.
	 */
	public static boolean getVersion(String response) {
		try {
			JSONObject object = new JSONObject(response);
			String version = object.getString("version");
			appUpgrade = object.getString("app_upgrade");
			versionNumber = version;
			return true;
		} catch (JSONException e) {
			return false;
		}
	}
}
