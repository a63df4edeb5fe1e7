/*
 * Hides the number picker's text display background and its inner number picker as soon as an
 * animation starts, so both stay hidden while it runs. The end, repeat and cancel callbacks do
 * nothing.
 */
package app.ui.animation

import android.animation.Animator
import android.view.View
import com.oplus.melody.ui.widget.sound.MelodyNumberPicker

class NumberPickerHideListener(val picker: MelodyNumberPicker) :
    Animator.AnimatorListener {
    /**
     * 这是作用在动画执行结束时的动画监听器。
     * @param animator
     */
    @Override
    override fun onAnimationEnd(animator: Animator) {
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
        // INVISIBLE rather than GONE keeps the layout space of both views, so hiding them does not
        // reflow the layout.
        picker.textDisplayBackground.setVisibility(View.INVISIBLE)
        picker.numberPicker.setVisibility(View.INVISIBLE)
    }

    /**
     * 动画被取消时调用。
     * @param animator
     */
    @Override
    override fun onAnimationCancel(animator: Animator) {
    }
}
