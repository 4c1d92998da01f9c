/*
 * Holds the backend base address in a mutable static field and logs errors through Log.e.
 */
package com.lanrono.driver.app;

import android.util.Log;

public class AppCofig {
	/** The backend's address; each request appends its method name. */
	public static String SERVER_URL = "http://127.0.0.1:8080/";

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
