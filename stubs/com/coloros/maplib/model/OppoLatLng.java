// Stand-in for the map SDK's OppoLatLng (vendor SDK, not served): a latitude/longitude pair.
package com.coloros.maplib.model;

public class OppoLatLng {
    public final double latitude;
    public final double longitude;

    public OppoLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "OppoLatLng(" + latitude + ", " + longitude + ")";
    }
}
