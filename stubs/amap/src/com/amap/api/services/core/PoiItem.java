// Stand-in for the AMap SDK: one place found by a search.
package com.amap.api.services.core;

public class PoiItem {
    private final String title, adName, cityName, provinceName;
    private final LatLonPoint point;

    public PoiItem(String title, String adName, String cityName, String provinceName, LatLonPoint point) {
        this.title = title;
        this.adName = adName;
        this.cityName = cityName;
        this.provinceName = provinceName;
        this.point = point;
    }

    public String getTitle() {
        return title;
    }

    public String getAdName() {
        return adName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }
}
