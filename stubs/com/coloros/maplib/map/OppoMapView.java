// Stand-in for the map SDK's OppoMapView (vendor SDK, not served): an empty frame that owns an OppoMap.
package com.coloros.maplib.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class OppoMapView extends FrameLayout {
    private final OppoMap map = new OppoMap();
    private boolean zoomControlsShown = true;
    private boolean scaleControlShown = true;

    public OppoMapView(Context context) {
        super(context);
    }

    public OppoMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
        // Reports the map loaded one looper turn after onCreate and draws nothing, rather than
        // waiting for tiles to load.
        post(map::onLoaded);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    public OppoMap getMap() {
        return map;
    }
}
