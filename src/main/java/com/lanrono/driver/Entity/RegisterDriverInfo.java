/*
 * A serializable route record that screens pass through Intent extras and that
 * DriverConnect.addfixeddemand turns into request JSON. Addresses, times and the seat count are
 * kept as text, coordinates as doubles, and waypoints as a list of the nested PointEntity.
 */
package com.lanrono.driver.Entity;

import java.io.Serializable;
import java.util.List;

/**
 * A fixed route of the driver. type is the DemandType (1 to work, 2 home) and isopen the server's
 * IsGuanBi. The from point is the route's start and the to point its end; xiaban times are the
 * go-home times when both routes are set at once.
 */
public class RegisterDriverInfo implements Serializable {
	/**
	 * Fixed version id. Java serialization compares it when the Intent extra is read back, so it
	 * must change only when the fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	private int type;
	private int isopen;
	private String startaddress;
	private String endaddress;
	/**
	 * Times are free text. SelectRoute shows them as "start - end", and addfixeddemand sends them
	 * as StartTime and EndTime without checking their format.
	 */
	private String starttime;
	private String endtime;
	private String xiabanstarttime;
	private String xiabanendtime;
	/**
	 * The from and to coordinates go out as StartLat, StartLng, EndLat and EndLng.
	 */
	private double fromlat;
	private double fromlng;
	private double tolat;
	private double tolng;
	private String startownerid;
	private String endownerid;
	/**
	 * Seat count as text, sent as PeopleCount and shown after the seats label.
	 */
	private String peoplecoun;
	private int sbnum;
	/**
	 * Waypoints in order. SelectRoute replaces this list with the non-empty slots, and
	 * addfixeddemand sends an empty array when it is null.
	 */
	private List<PointEntity> pointList;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIsopen() {
		return isopen;
	}

	public void setIsopen(int isopen) {
		this.isopen = isopen;
	}

	public String getStartaddress() {
		return startaddress;
	}

	public void setStartaddress(String startaddress) {
		this.startaddress = startaddress;
	}

	public String getEndaddress() {
		return endaddress;
	}

	public void setEndaddress(String endaddress) {
		this.endaddress = endaddress;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getXiabanstarttime() {
		return xiabanstarttime;
	}

	public void setXiabanstarttime(String xiabanstarttime) {
		this.xiabanstarttime = xiabanstarttime;
	}

	public String getXiabanendtime() {
		return xiabanendtime;
	}

	public void setXiabanendtime(String xiabanendtime) {
		this.xiabanendtime = xiabanendtime;
	}

	public double getFromlat() {
		return fromlat;
	}

	public void setFromlat(double fromlat) {
		this.fromlat = fromlat;
	}

	public double getFromlng() {
		return fromlng;
	}

	public void setFromlng(double fromlng) {
		this.fromlng = fromlng;
	}

	public double getTolat() {
		return tolat;
	}

	public void setTolat(double tolat) {
		this.tolat = tolat;
	}

	public double getTolng() {
		return tolng;
	}

	public void setTolng(double tolng) {
		this.tolng = tolng;
	}

	public String getStartownerid() {
		return startownerid;
	}

	public void setStartownerid(String startownerid) {
		this.startownerid = startownerid;
	}

	public String getEndownerid() {
		return endownerid;
	}

	public void setEndownerid(String endownerid) {
		this.endownerid = endownerid;
	}

	public String getPeoplecoun() {
		return peoplecoun;
	}

	public void setPeoplecoun(String peoplecoun) {
		this.peoplecoun = peoplecoun;
	}

	public void setSbnum(int sbnum) {
		this.sbnum = sbnum;
	}

	public List<PointEntity> getPointList() {
		return pointList;
	}

	public void setPointList(List<PointEntity> pointList) {
		this.pointList = pointList;
	}

	/** A waypoint of the route. */
	public static class PointEntity implements Serializable {
		/**
		 * Needed because the waypoint list is serialized along with the outer record; a
		 * non-serializable element would make writing the Intent extra fail.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * Sent under the key PointName, with Lat and Lng beside it.
		 */
		private String PointName;
		private double Lat;
		private double Lng;

		public String getPointName() {
			return PointName;
		}

		public void setPointName(String pointName) {
			PointName = pointName;
		}

		public double getLat() {
			return Lat;
		}

		public void setLat(double lat) {
			Lat = lat;
		}

		public double getLng() {
			return Lng;
		}

		public void setLng(double lng) {
			Lng = lng;
		}
	}
}
