package app.callbacks2

import android.animation.ValueAnimator
import android.view.View

// 动画更新监听器：kind 为 0 或 2 时更新视图高度，其余更新视图透明度
class ExpandAnimatorListener(val kind: Int, val view: View) : ValueAnimator.AnimatorUpdateListener {
    /**
     * kind 0 and 2 behave the same, and so do 1 and any other value. The animator must emit Float
     * values.
     */
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val kind: Int = this.kind
        if (kind == 0) {
            val animatedValue: Any? = valueAnimator.animatedValue
            // A Float is cut toward zero, so 12.9 gives a height of 12. A null value fails the
            // cast here, while the alpha branches skip null.
            view.layoutParams.height = (animatedValue as Float).toInt()

            // Setting layoutParams.height alone does not re-measure the view. requestLayout makes
            // the new height take effect.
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
