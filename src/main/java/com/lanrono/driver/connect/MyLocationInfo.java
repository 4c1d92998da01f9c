/*
 * One eagerly created instance, returned by getInfo, holds the position that getLatLng returns.
 */
package com.lanrono.driver.connect;

import com.amap.api.maps.model.LatLng;

/** The device's last known position; null while none is known. */
public class MyLocationInfo {
	private static MyLocationInfo info = new MyLocationInfo();
	private LatLng latLng;

	public static MyLocationInfo getInfo() {
		return info;
	}

	public LatLng getLatLng() {
		return latLng;
	}
}
