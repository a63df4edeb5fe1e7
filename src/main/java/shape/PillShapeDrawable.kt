/*
 * Turns a ShapeDrawable into a pill or circle. On every bounds change, all eight corner radii are
 * set to half the shorter side, so 200 by 60 bounds give a radius of 30.
 */
package shape

import android.graphics.Rect
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape

class PillShapeDrawable : ShapeDrawable() {
    public override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        val radius: Float = minOf(bounds.right - bounds.left, bounds.bottom - bounds.top) / 2.0f
        this.setShape(RoundRectShape(floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius), null, null))
    }
}
