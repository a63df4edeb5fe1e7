// Stand-in for the map SDK's OppoMap (vendor SDK, not served): holds the camera and markers; no tiles are drawn.
package com.coloros.maplib.map;

import com.coloros.maplib.model.OppoMapStatus;

import java.util.ArrayList;
import java.util.List;

public class OppoMap {
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    private final List<OppoMarkerOptions> markers = new ArrayList<>();
    private OppoMapStatus mapStatus;
    private OnMapLoadedListener onMapLoadedListener;
    private boolean loaded;

    public void animateMapStatus(OppoMapStatus status) {
        mapStatus = status;
    }

    public OppoMapStatus getMapStatus() {
        return mapStatus;
    }

    /** Tells {@code listener} once the map is loaded (at once if it already is). */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        onMapLoadedListener = listener;
        if (loaded && listener != null) {
            listener.onMapLoaded();
        }
    }

    public void addMarker(OppoMarkerOptions options) {
        markers.add(options);
    }

    public List<OppoMarkerOptions> getMarkers() {
        return markers;
    }

    void onLoaded() {
        loaded = true;
        if (onMapLoadedListener != null) {
            onMapLoadedListener.onMapLoaded();
        }
    }
}
