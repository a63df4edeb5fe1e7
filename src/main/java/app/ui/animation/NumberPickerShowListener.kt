/*
 * Moves the number picker into its display state around an animation. At start it shows the fake
 * number and the display root and hides the unit. At end it shows the fake number again and also
 * the display background. Repeat and cancel do nothing.
 */
package app.ui.animation

import android.animation.Animator
import android.view.View
import com.oplus.melody.ui.widget.sound.MelodyNumberPicker

class NumberPickerShowListener(
    val picker: MelodyNumberPicker
) :
    Animator.AnimatorListener {
    /**
     * 这是作用在动画执行结束时的动画监听器。
     * @param animator
     */
    @Override
    override fun onAnimationEnd(animator: Animator) {
        // The display background appears only here, after the animation. Because cancel also
        // reaches onAnimationEnd, it appears after a cancel too.
        picker.fakeNumber.setVisibility(View.VISIBLE)
        picker.textDisplayBackground.setVisibility(View.VISIBLE)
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
        picker.fakeNumber.setVisibility(View.VISIBLE)
        picker.textDisplayRoot.setVisibility(View.VISIBLE)
        picker.unit.setVisibility(View.INVISIBLE)
    }

    /**
     * 动画被取消时调用。
     * @param animator
     */
    @Override
    override fun onAnimationCancel(animator: Animator) {
    }
}
