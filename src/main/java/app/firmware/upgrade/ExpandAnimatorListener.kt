/*
 * Callbacks for an expand animation. The view starts visible but transparent. On end or cancel its
 * height goes back to -2 (wrap content) and a relayout is requested, so the fixed height written
 * on the last frame does not persist.
 */
package app.firmware.upgrade

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class ExpandAnimatorListener(
    private val view: View
) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        super.onAnimationCancel(animation)
        val v = view
        v.layoutParams.height = -2
        v.requestLayout()
    }

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        val v = view
        v.layoutParams.height = -2
        v.requestLayout()
    }

    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        val v = view
        v.alpha = 0.0f
        v.visibility = View.VISIBLE
    }
}
