package app.interpolator

import android.view.animation.Interpolator
import android.view.animation.PathInterpolator

object Interpolators {
    /** A cubic Bezier easing curve from (0, 0) to (1, 1) with control points (x1, y1) and (x2, y2). */
    @JvmStatic
    fun cubicBezier(x1: Float, y1: Float, x2: Float, y2: Float): Interpolator {
        return PathInterpolator(x1, y1, x2, y2)
    }
}
