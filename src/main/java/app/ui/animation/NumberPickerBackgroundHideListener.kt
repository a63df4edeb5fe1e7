/*
 * Hides the number picker's text display background when an animation finishes. The other
 * callbacks do nothing. INVISIBLE keeps the view's layout space, so the views around it do not
 * move.
 */
package app.ui.animation

import android.animation.Animator
import android.view.View
import com.oplus.melody.ui.widget.sound.MelodyNumberPicker

class NumberPickerBackgroundHideListener(
    val picker: MelodyNumberPicker
) : Animator.AnimatorListener {
    /**
     * 这是作用在动画执行结束时的动画监听器。
     * @param animator
     */
    @Override
    override fun onAnimationEnd(animator: Animator) {
        // Android's cancel also calls onAnimationEnd after onAnimationCancel, so the background is
        // hidden after a cancelled animation too.
        picker.textDisplayBackground.setVisibility(View.INVISIBLE)
    }

    /**
     * 动画重复执行时调用。
     * @param animator
     */
    @Override
    override fun onAnimationRepeat(animator: Animator) {
    }

    /**
     * 动画开始执行时调用。
     * @param animator
     */
    @Override
    override fun onAnimationStart(animator: Animator) {
    }

    /**
     * 动画被取消时调用。
     * @param animator
     */
    @Override
    override fun onAnimationCancel(animator: Animator) {
    }
}
