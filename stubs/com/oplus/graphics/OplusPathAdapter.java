// Stand-in for the vendor framework's OplusPathAdapter (vendor framework, not served): smooth round rects drawn as plain round rects.
package com.oplus.graphics;

import android.graphics.Path;
import android.graphics.RectF;

public class OplusPathAdapter {
    private final Path path;
    private final int version;

    public OplusPathAdapter(Path path, int version) {
        this.path = path;
        this.version = version;
    }

    public void addSmoothRoundRect(RectF rect, float[] radii, Path.Direction dir) {
        path.addRoundRect(rect, radii, dir);
    }
}
