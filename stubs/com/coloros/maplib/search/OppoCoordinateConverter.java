// Stand-in for the map SDK's OppoCoordinateConverter (vendor SDK, not served): no map provider here, so points keep their coordinates.
package com.coloros.maplib.search;

import com.coloros.maplib.model.OppoLatLng;

public class OppoCoordinateConverter {
    public enum CoordType {
        GPS,
        COMMON
    }

    private CoordType from = CoordType.GPS;
    private OppoLatLng coord;

    public OppoCoordinateConverter from(CoordType type) {
        this.from = type;
        return this;
    }

    public OppoCoordinateConverter coord(OppoLatLng latLng) {
        this.coord = latLng;
        return this;
    }

    /** The point in the map's coordinates; with no map provider they are the input coordinates. */
    public OppoLatLng convert() {
        return coord;
    }
}
