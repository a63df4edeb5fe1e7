/*
 * Copies each frame of a Float-valued ValueAnimator onto one fixed view. Kind 1 and every kind
 * above it share the alpha path, and that path skips frames whose value is null.
 */
package app.callbacks2

import android.animation.ValueAnimator
import android.view.View

// 动画更新监听器：kind 为 0 时更新视图高度，其余更新视图透明度
class CollapseAnimatorListener(val kind: Int, val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val kind: Int = this.kind
        if (kind == 0) {
            val animatedValue: Any? = valueAnimator.animatedValue
            // The Float is truncated to whole pixels, so 120.7f becomes 120. requestLayout is
            // needed because changing layoutParams alone does not lay the view out again.
            view.layoutParams.height = (animatedValue as Float).toInt()

            view.requestLayout()
        } else if (kind == 1) {
            val animatedValue = valueAnimator.animatedValue
            if (animatedValue != null) {
                view.alpha = animatedValue as Float
            }
        } else {
            val animatedValue = valueAnimator.animatedValue
            if (animatedValue != null) {
                view.alpha = animatedValue as Float
            }
        }
    }
}
