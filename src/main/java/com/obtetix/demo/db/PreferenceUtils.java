/*
 * Thin static getters and setters over the default SharedPreferences. Each call fetches the
 * preferences again from the Context it is given.
 */
package com.obtetix.demo.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default SharedPreferences.
 */
public class PreferenceUtils {

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		// commit writes to disk synchronously and blocks the caller until it finishes, so a read
		// right after sees the value. Its boolean result is ignored.
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void setInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	/**
	 * Empty when absent.
	 */
	public static String getString(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void setString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}
}
