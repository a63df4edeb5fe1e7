// Stand-in for the map SDK's OppoMapStatus (vendor SDK, not served): where the map camera looks.
package com.coloros.maplib.model;

public class OppoMapStatus {
    public final OppoLatLng target;
    public final float zoom;

    private OppoMapStatus(OppoLatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static class Builder {
        private OppoLatLng target;
        private float zoom;

        public Builder target(OppoLatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public OppoMapStatus build() {
            return new OppoMapStatus(target, zoom);
        }
    }
}
