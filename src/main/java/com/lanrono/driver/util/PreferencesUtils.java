/*
 * Reads and writes string and int values in one private preference file, which is opened through
 * the given Context on every call.
 */
package com.lanrono.driver.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's preferences, in one file. */
public class PreferencesUtils {
	private static final String NAME = "driver_preferences";

	/**
	 * Every accessor goes through here, so all keys share the single file named by NAME.
	 */
	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getStringPreference(Context context, String key, String defValue) {
		return get(context).getString(key, defValue);
	}

	/**
	 * commit() persists the change synchronously on the calling thread before returning.
	 */
	public static void setStringPreferences(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static int getIntPreference(Context context, String key, int defValue) {
		return get(context).getInt(key, defValue);
	}
}
