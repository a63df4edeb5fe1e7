/*
 * Acts as both a per-frame updater and a lifecycle listener for an animator on one view. On
 * updates, kinds 0 and 2 write the Float value to layout height, and every other kind writes it to
 * alpha. The secondary constructor fixes kind at 0 and stores an AnimatorFuture. With the primary
 * constructor the future stays null, and the end and cancel callbacks touch no future.
 */
package app.callbacks2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import app.anim.AnimatorFuture

// 动画更新监听器：kind 为 0 或 2 时更新视图高度，其余更新视图透明度
class ExpandAnimatorListener(val kind: Int, val view: View) : AnimatorListenerAdapter(), ValueAnimator.AnimatorUpdateListener {
    private var future: AnimatorFuture? = null

    /** As an end listener: completes future when animator ends, cancels it when animator is cancelled. */
    constructor(view: View, future: AnimatorFuture, animator: Animator) : this(0, view) {
        this.future = future
    }

    override fun onAnimationEnd(animation: Animator) {
        // Removing itself keeps a reused animator from calling this listener again on a later run.
        animation.removeListener(this)
        future?.complete(null)
    }

    override fun onAnimationCancel(animation: Animator) {
        // Android's Animator.cancel delivers onAnimationEnd after this callback, so the end path
        // still runs after a cancel.
        future?.cancel(false)
    }

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val kind: Int = this.kind
        if (kind == 0) {
            val animatedValue: Any? = valueAnimator.animatedValue
            view.layoutParams.height = (animatedValue as Float).toInt()

            view.requestLayout()
        } else if (kind == 1) {
            val animatedValue = valueAnimator.animatedValue
            if (animatedValue != null) {
                view.alpha = animatedValue as Float
            }
        } else if (kind == 2) {
            val animatedValue: Any? = valueAnimator.animatedValue
            view.layoutParams.height = (animatedValue as Float).toInt()

            view.requestLayout()
        } else {
            val animatedValue = valueAnimator.animatedValue
            if (animatedValue != null) {
                view.alpha = animatedValue as Float
            }
        }
    }

}
