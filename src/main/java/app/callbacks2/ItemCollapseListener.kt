/*
 * Ends a collapse of one item view by setting its layout height to 0, whether the animation ends
 * or is cancelled. On end it completes the AnimatorCancelFuture with 8. On cancel it removes every
 * update listener from the animator in animatorRef, so no later frame sets the height again.
 */
package app.callbacks2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import app.dispatch4.AnimatorCancelFuture
import com.oplus.melody.common.util.LogUtil2
import kotlin.jvm.internal.Ref

// 收起项监听器
class ItemCollapseListener(val view: View, val future: AnimatorCancelFuture, val animatorRef: Ref.ObjectRef<ValueAnimator>) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animator: Animator) {
        LogUtil2.d("NoiseReductionContentUtils", "doItemCollapse onAnimationCancel")
        super.onAnimationCancel(animator)
        view.layoutParams.height = 0
        // animatorRef.element must be set before cancel arrives, because it is read without a null
        // check.
        animatorRef.element.removeAllUpdateListeners()
    }

    override fun onAnimationEnd(animator: Animator) {
        LogUtil2.d("NoiseReductionContentUtils", "doItemCollapse onAnimationEnd")
        view.layoutParams.height = 0

        future.complete(Integer.valueOf(8))
    }

    override fun onAnimationStart(animator: Animator) {
        super.onAnimationStart(animator)
        LogUtil2.d("NoiseReductionContentUtils", "doItemCollapse onAnimationStart")
    }
}
