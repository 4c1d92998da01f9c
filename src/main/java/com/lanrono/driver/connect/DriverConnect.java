/*
 * Every builder starts from the same UserKey and UserID object, adds its own keys with fluentPut
 * (which returns the object for chaining), and returns compact JSON text through fastjson. Numbers
 * stay numbers and text stays text. As a result, Lng and Lat go out as strings in matchpoint and
 * addcommonaddress but as numbers in addfixeddemand.
 */
package com.lanrono.driver.connect;

import com.lanrono.driver.Entity.RegisterDriverInfo;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Builds the JSON text of each backend request. */
public class DriverConnect {

	/**
	 * put keeps a null key, but fastjson leaves null values out of toJSONString by default, so
	 * UserKey can be missing from the text.
	 */
	private static JSONObject user(String key, int userid) {
		JSONObject json = new JSONObject();
		json.put("UserKey", key);
		json.put("UserID", userid);
		return json;
	}

	/**
	 * Sends only the user fields.
	 */
	public static String getroute(String key, int userid) {
		return user(key, userid).toJSONString();
	}

	public static String setstatue(String key, int userid, int demandType, int isGuanBi) {
		return user(key, userid).fluentPut("DemandType", demandType).fluentPut("IsGuanBi", isGuanBi)
				.toJSONString();
	}

	public static String matchpoint(String lng, String lat) {
		return new JSONObject().fluentPut("Lng", lng).fluentPut("Lat", lat).toJSONString();
	}

	public static String getinsurance(int userid, String key, int orderID) {
		return user(key, userid).fluentPut("OrderID", orderID).toJSONString();
	}

	public static String postinsurance(int userid, String key, int orderID, String email) {
		return user(key, userid).fluentPut("OrderID", orderID).fluentPut("Email", email).toJSONString();
	}

	public static String addcommonaddress(String key, int userid, String city, String address,
			String addressD, String lng, String lat, int type) {
		return user(key, userid).fluentPut("City", city).fluentPut("Address", address)
				.fluentPut("AddressD", addressD).fluentPut("Lng", lng).fluentPut("Lat", lat)
				.fluentPut("Type", type).toJSONString();
	}

	/** Saves a route: bs 1 the to-work route, bs 2 the go-home route, bs 0 both. */
	public static String addfixeddemand(String key, int userid, int bs, RegisterDriverInfo info) {
		JSONObject json = user(key, userid);
		// Record fields map one to one onto keys; null strings drop out of the text, as in user().
		json.put("bs", bs);
		json.put("StartAddress", info.getStartaddress());
		json.put("EndAddress", info.getEndaddress());
		json.put("StartLat", info.getFromlat());
		json.put("StartLng", info.getFromlng());
		json.put("EndLat", info.getTolat());
		json.put("EndLng", info.getTolng());
		json.put("StartTime", info.getStarttime());
		json.put("EndTime", info.getEndtime());
		json.put("XiabanStartTime", info.getXiabanstarttime());
		json.put("XiabanEndTime", info.getXiabanendtime());
		json.put("PeopleCount", info.getPeoplecoun());
		json.put("StartOwnerID", info.getStartownerid());
		json.put("EndOwnerID", info.getEndownerid());
		// pointList is always present, as an empty array when the record has no list, e.g.
		// "pointList":[].
		JSONArray points = new JSONArray();
		if (info.getPointList() != null) {
			for (RegisterDriverInfo.PointEntity point : info.getPointList()) {
				JSONObject p = new JSONObject();
				p.put("PointName", point.getPointName());
				p.put("Lat", point.getLat());
				p.put("Lng", point.getLng());
				points.add(p);
			}
		}
		json.put("pointList", points);
		return json.toJSONString();
	}
}
