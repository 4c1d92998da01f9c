// Stand-in for the AMap SDK: linear projection between LatLng and view pixels.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public final class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    /**
     * Linear in latitude and blind to rotation or tilt, unlike AMap's Mercator camera.
     */
    public Point toScreenLocation(LatLng p) {
        double s = map.pixelsPerDegree();
        double x = map.view.getWidth() / 2.0 + (p.longitude - map.target.longitude) * s;
        double y = map.view.getHeight() / 2.0 - (p.latitude - map.target.latitude) * s;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point p) {
        double s = map.pixelsPerDegree();
        double lng = map.target.longitude + (p.x - map.view.getWidth() / 2.0) / s;
        double lat = map.target.latitude - (p.y - map.view.getHeight() / 2.0) / s;
        return new LatLng(lat, lng);
    }
}
