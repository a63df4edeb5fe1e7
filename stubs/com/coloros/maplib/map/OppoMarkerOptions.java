// Stand-in for the map SDK's OppoMarkerOptions (vendor SDK, not served): a marker's place and icon.
package com.coloros.maplib.map;

import com.coloros.maplib.model.OppoLatLng;

public class OppoMarkerOptions {
    private OppoLatLng position;
    private int icon;

    public OppoMarkerOptions position(OppoLatLng position) {
        this.position = position;
        return this;
    }

    public OppoMarkerOptions icon(int iconRes) {
        this.icon = iconRes;
        return this;
    }

    public OppoLatLng getPosition() {
        return position;
    }

    public int getIcon() {
        return icon;
    }
}
