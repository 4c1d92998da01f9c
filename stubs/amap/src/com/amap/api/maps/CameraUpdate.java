// Stand-in for the AMap SDK: a pending camera move (applied by AMap.moveCamera).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLngBounds bounds;
    final int padding;
    final LatLng target;
    final float zoom;
    final boolean zoomOut;

    CameraUpdate(LatLngBounds bounds, int padding, LatLng target, float zoom, boolean zoomOut) {
        this.bounds = bounds;
        this.padding = padding;
        this.target = target;
        this.zoom = zoom;
        this.zoomOut = zoomOut;
    }
}
