// Stand-in for the AMap SDK: map control flags (stored only).
package com.amap.api.maps;

public final class UiSettings {
    /**
     * These flags are only stored here; in the SDK they show or hide the controls and turn the
     * gestures on or off.
     */
    private boolean zoomControls = true, myLocationButton, tiltGestures = true, rotateGestures = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }
}
