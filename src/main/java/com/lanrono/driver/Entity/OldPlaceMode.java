/*
 * A plain holder for one history entry: city, two name lines, area name and latitude/longitude,
 * with a getter and setter for each and a toString for logging.
 */
package com.lanrono.driver.Entity;

/** A place picked before, kept in the search history. name1 is adName + title. */
public class OldPlaceMode {
	private String city;
	private String name1;
	private String name2;
	private String adName;
	private double lat;
	private double lon;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getName1() {
		return name1;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	@Override
	public String toString() {
		// Example: name1 "A", name2 "B", city "C", lat 1.5 and lon 2.5 give "OldPlaceMode[A, B, C,
		// 1.5,2.5]"; adName is left out.
		return "OldPlaceMode[" + name1 + ", " + name2 + ", " + city + ", " + lat + "," + lon + "]";
	}
}
