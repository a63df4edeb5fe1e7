// Stand-in for the vendor framework's OplusPath (vendor framework, not served): smooth round rects drawn as plain round rects.
package com.oplus.graphics;

import android.graphics.Path;
import android.graphics.RectF;

public class OplusPath {
    private final Path path;

    public OplusPath(Path path) {
        this.path = path;
    }

    /** Adds the round rect; the stock framework has no corner smoothing, so {@code smoothness} is not applied. */
    public void addSmoothRoundRect(RectF rect, float[] radii, Path.Direction dir, float smoothness) {
        path.addRoundRect(rect, radii, dir);
    }
}
