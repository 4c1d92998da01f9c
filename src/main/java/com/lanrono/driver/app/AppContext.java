/*
 * Static fields carry state between screens, such as the route's end points read by SelectRoute.
 * The user id and key come from stored preferences, read through the instance saved in onCreate.
 */
package com.lanrono.driver.app;

import android.app.Application;

import com.lanrono.driver.util.PreferencesUtils;
import com.amap.api.services.core.LatLonPoint;

/**
 * The application: shared state of the screens. Sign-in is not part of this app, so with no
 * stored user the id is 0 and the key null.
 */
public class AppContext extends Application {
	/** Last known position and its city, "" until one is known. */
	public static String mLng = "";
	public static String mLat = "";
	public static String city = "";
	/** Name of the screen last resumed. */
	public static String whichclass;
	/** Home and company of the route being edited. */
	public static LatLonPoint startpoint;
	public static LatLonPoint endpoint;
	private static AppContext instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Saved before any screen starts, so the static preference getters have a Context.
		instance = this;
	}

	public static int getUserid() {
		return PreferencesUtils.getIntPreference(instance, "mUserId", 0);
	}

	public static String getUserKey() {
		return PreferencesUtils.getStringPreference(instance, "mUserKey", null);
	}
}
