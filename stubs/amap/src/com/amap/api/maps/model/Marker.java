// Stand-in for the AMap SDK: a marker placed on the map.
package com.amap.api.maps.model;

public final class Marker {
    private static int nextZ;
    private final LatLng position;
    private final Runnable onChange;
    private BitmapDescriptor icon;
    private float z = nextZ++;
    private boolean infoWindowShown;

    /** Made by AMap.addMarker; onChange redraws the map. */
    public Marker(MarkerOptions options, Runnable onChange) {
        this.position = options.position;
        this.icon = options.icon;
        this.onChange = onChange;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        onChange.run();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setToTop() {
        z = nextZ++;
        onChange.run();
    }

    public float getZIndex() {
        return z;
    }

    /**
     * Only a flag is set here; the SDK's Marker draws its info window on the map.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public LatLng getPosition() {
        return position;
    }
}
