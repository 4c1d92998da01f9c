// Stand-in for the AMap SDK: the map controller behind a MapView.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class AMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    final MapView view;
    LatLng target = new LatLng(39.9087, 116.3975);
    float zoom = 10;
    OnMarkerClickListener markerClickListener;
    OnMapClickListener mapClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private boolean loadedFired;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);

    AMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options, view::invalidate);
        markers.add(m);
        view.invalidate();
        return m;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public void moveCamera(CameraUpdate u) {
        if (u.zoomOut) {
            // Zoom is not clamped here, while the SDK keeps the camera zoom within its minimum and
            // maximum levels.
            zoom -= 1;
        } else if (u.target != null) {
            target = u.target;
            zoom = u.zoom;
        } else {
            LatLng sw = u.bounds.southwest, ne = u.bounds.northeast;
            target = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            double dLat = ne.latitude - sw.latitude, dLng = ne.longitude - sw.longitude;
            double w = view.getWidth() - 2.0 * u.padding, h = view.getHeight() - 2.0 * u.padding;
            if (dLat == 0 && dLng == 0) {
                zoom = 16;
            } else if (w > 0 && h > 0) {
                double z = 19;
                if (dLng > 0) z = Math.min(z, log2(w * 360 / (256 * dLng)));
                if (dLat > 0) z = Math.min(z, log2(h * 360 / (256 * dLat)));
                zoom = (float) z;
            }
        }
        view.invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener l) {
        mapLoadedListener = l;
        postMapLoaded();
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        mapClickListener = l;
    }

    public Projection getProjection() {
        return projection;
    }

    /** Posts the one-time map-loaded call; it fires once the view has a size and a listener is set. */
    void postMapLoaded() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!loadedFired && view.sized && mapLoadedListener != null) {
                loadedFired = true;
                mapLoadedListener.onMapLoaded();
            }
        });
    }

    double pixelsPerDegree() {
        return 256 * Math.pow(2, zoom) / 360;
    }

    /** Markers bottom-most first. */
    List<Marker> markersInDrawOrder() {
        List<Marker> list = new ArrayList<>(markers);
        Collections.sort(list, Comparator.comparingDouble(Marker::getZIndex));
        return list;
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
