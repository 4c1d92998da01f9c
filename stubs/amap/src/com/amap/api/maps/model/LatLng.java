// Stand-in for the AMap SDK: a latitude/longitude pair.
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Values are stored as given; the SDK's LatLng clamps latitude and wraps longitude.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LatLng)) return false;
        LatLng l = (LatLng) o;
        return Double.compare(latitude, l.latitude) == 0 && Double.compare(longitude, l.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "LatLng(" + latitude + "," + longitude + ")";
    }
}
