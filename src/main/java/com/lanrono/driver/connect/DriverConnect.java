package com.lanrono.driver.connect;

import com.lanrono.driver.Entity.RegisterDriverInfo;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Builds the JSON text of each backend request. */
public class DriverConnect {

	public static String getroute(String key, int userid) {
		JSONObject json = new JSONObject();
		json.put("UserKey", key);
		json.put("UserID", userid);
		return json.toJSONString();
	}

	public static String setstatue(String key, int userid, int demandType, int isGuanBi) {
		JSONObject json = new JSONObject();
		json.put("UserKey", key);
		json.put("UserID", userid);
		json.put("DemandType", demandType);
		json.put("IsGuanBi", isGuanBi);
		return json.toJSONString();
	}

	public static String matchpoint(String lng, String lat) {
		JSONObject json = new JSONObject();
		json.put("Lng", lng);
		json.put("Lat", lat);
		return json.toJSONString();
	}

	public static String getinsurance(int userid, String key, int orderID) {
		JSONObject json = new JSONObject();
		json.put("UserID", userid);
		json.put("UserKey", key);
		json.put("OrderID", orderID);
		return json.toJSONString();
	}

	public static String postinsurance(int userid, String key, int orderID, String email) {
		JSONObject json = new JSONObject();
		json.put("UserID", userid);
		json.put("UserKey", key);
		json.put("OrderID", orderID);
		json.put("Email", email);
		return json.toJSONString();
	}

	public static String addcommonaddress(String key, int userid, String city, String address,
			String addressD, String lng, String lat, int type) {
		JSONObject json = new JSONObject();
		json.put("UserKey", key);
		json.put("UserID", userid);
		json.put("City", city);
		json.put("Address", address);
		json.put("AddressD", addressD);
		json.put("Lng", lng);
		json.put("Lat", lat);
		json.put("Type", type);
		return json.toJSONString();
	}

	/** Saves a route: bs 1 the to-work route, bs 2 the go-home route, bs 0 both. */
	public static String addfixeddemand(String key, int userid, int bs, RegisterDriverInfo info) {
		JSONObject json = new JSONObject();
		json.put("UserKey", key);
		json.put("UserID", userid);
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
