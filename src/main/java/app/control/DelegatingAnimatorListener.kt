/*
 * Dispatches Animator start and end callbacks by the type given at construction, casting target to
 * the one class each type needs. On end, type 0 completes an AnimatorCancelFuture with 8, type 1
 * restores a MelodyNumberPicker's controls, and type 2 updates a COUIHintAnimationLayout and may
 * call its c(). On start, type 2 sets text g on the layout's view and shows it, and type 3 does
 * nothing. Every other type falls through to the adapter's default in both callbacks.
 */
package app.control

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import app.dispatch4.AnimatorCancelFuture
import com.coui.appcompat.searchview.COUIHintAnimationLayout
import com.oplus.melody.ui.widget.sound.MelodyNumberPicker

/**
 * 动画监听器代理类，用于处理多种动画的监听
 * @param type 动画类型标识
 * @param target 目标对象
 */
class DelegatingAnimatorListener (val type: Int, val target: Any) : AnimatorListenerAdapter() {

    private fun handleAnimator(animator: Animator) {
    }

    /**
     * Each type expects target to be one fixed class, and any other class throws
     * ClassCastException. Types 0 and 1 never call the adapter's onAnimationEnd.
     */
    override fun onAnimationEnd(animator: Animator) {
        when (type) {
            0 -> (target as AnimatorCancelFuture).complete(8)

            // 动画结束后重置界面状态
            1 -> {
                val picker = target as MelodyNumberPicker
                // The picker returns from its text display to normal input: the display root
                // hides, the unit and picker show, and both picker and bottom view become enabled
                // again.
                picker.textDisplayRoot.visibility = View.INVISIBLE
                picker.unit.visibility = View.VISIBLE
                picker.numberPicker.visibility = View.VISIBLE
                picker.numberPicker.isEnabled = true
                picker.bottomView.isEnabled = true
            }

            2 -> {
                super.onAnimationEnd(animator)
                with(target as COUIHintAnimationLayout) {
                    f = COUIHintAnimationLayout.a(this)
                    // A is cleared right after c() runs, so a later end callback skips c() until A
                    // is set true again.
                    if (A) {
                        c()
                        A = false
                    }
                }
            }
            else -> super.onAnimationEnd(animator)
        }
    }

    override fun onAnimationStart(animator: Animator) {

        when (type) {
            2 -> {
                super.onAnimationStart(animator)
                with(target as COUIHintAnimationLayout) {
                    // Both steps go through COUIHintAnimationLayout.a(this), so the view it
                    // returns shows text g from the moment the animation starts.
                    COUIHintAnimationLayout.a(this).setText(g)
                    COUIHintAnimationLayout.a(this).visibility = View.VISIBLE
                }
            }
            // Type 3 drops the start event without calling the adapter's onAnimationStart, unlike
            // the else branch.
            3 -> {
            }
            else -> super.onAnimationStart(animator)
        }
    }
}
