/*
 * Callbacks for a collapse animation. At start the view is made visible and fully opaque. When the
 * animation ends or is cancelled, the view is hidden and its height returns to -2, which is
 * LayoutParams.WRAP_CONTENT.
 */
package app.firmware.upgrade

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.LinearLayout
import kotlin.jvm.internal.Ref

class CollapseAnimatorListener(
    private val view: View,
    private val marginHolder: Ref.IntRef
) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        super.onAnimationCancel(animation)
        val v = view
        v.visibility = View.GONE
        v.layoutParams.height = -2
    }

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        val v = view
        v.visibility = View.GONE
        val lp = v.layoutParams as LinearLayout.LayoutParams
        // Animator.cancel also triggers onAnimationEnd, so the saved top margin in marginHolder is
        // restored whichever way the animation stops.
        lp.topMargin = marginHolder.element
        v.layoutParams.height = -2
    }

    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        val v = view
        v.alpha = 1.0f
        v.visibility = View.VISIBLE
    }
}
