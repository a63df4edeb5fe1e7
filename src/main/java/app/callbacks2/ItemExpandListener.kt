/*
 * Brackets the expand of one item view. At start it makes the view fully opaque and visible; 0 is
 * View.VISIBLE. At end it completes the AnimatorCancelFuture with 0. On cancel it removes every
 * update listener from the animator given at construction.
 */
package app.callbacks2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import app.dispatch4.AnimatorCancelFuture
import com.oplus.melody.common.util.LogUtil2

// 展开项监听器
class ItemExpandListener(val view: View, val future: AnimatorCancelFuture, val animator: ValueAnimator) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animator: Animator) {
        LogUtil2.d("NoiseReductionContentUtils", "doItemExpand onAnimationCancel")
        // The stored animator is cleared, not the callback's argument, so both should be the same
        // animator.
        this.animator.removeAllUpdateListeners()
    }

    override fun onAnimationEnd(animator: Animator) {
        LogUtil2.d("NoiseReductionContentUtils", "doItemExpand onAnimationEnd")
        future.complete(Integer.valueOf(0))
    }

    override fun onAnimationStart(animator: Animator) {
        super.onAnimationStart(animator)
        LogUtil2.d("NoiseReductionContentUtils", "doItemExpand onAnimationStart")
        // Alpha is reset before the view is shown, so an earlier fade cannot leave it partly
        // transparent.
        view.alpha = 1.0f
        view.visibility = 0
    }
}
