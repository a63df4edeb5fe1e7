// Stand-in for the vendor framework's OplusOutline (vendor framework, not served): smooth round rects as plain round rects.
package com.oplus.graphics;

import android.graphics.Outline;
import android.graphics.Rect;

public class OplusOutline {
    private final Outline outline;

    public OplusOutline(Outline outline) {
        this.outline = outline;
    }

    /** Sets a round rect; the stock framework has no corner smoothing, so {@code smoothness} is not applied. */
    public void setSmoothRoundRect(Rect rect, float radius, float smoothness) {
        outline.setRoundRect(rect, radius);
    }
}
