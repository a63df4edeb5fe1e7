// Stand-in for the vendor framework's OplusOutlineAdapter (vendor framework, not served): smooth round rects as plain round rects.
package com.oplus.graphics;

import android.graphics.Outline;
import android.graphics.Rect;

public class OplusOutlineAdapter {
    private final Outline outline;
    private final int version;

    public OplusOutlineAdapter(Outline outline, int version) {
        this.outline = outline;
        this.version = version;
    }

    public void setSmoothRoundRect(Rect rect, float radius) {
        outline.setRoundRect(rect, radius);
    }
}
