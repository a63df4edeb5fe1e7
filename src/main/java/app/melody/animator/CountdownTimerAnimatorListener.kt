/*
 * When an animation starts, this listener applies the number picker's value as the player's
 * countdown timer, sends stop_timer and sets the picker's stop flag. When the animation ends, it
 * sends start_timer only if playback is PLAYING. Two shared BooleanRef flags link it to the
 * caller: startFlag becomes true only once onAnimationStart runs to its end, and stopFlag gates
 * all work in onAnimationEnd. Player commands are sent only while the fragment has a viewModel.
 */
package app.melody.animator

import soundplaying.SoundPlayingFragment

import android.animation.Animator
import android.os.Bundle
import app.async.LiveDataHelper
import player.PlayerController
import soundplay.PlayState
import kotlin.jvm.internal.Ref

class CountdownTimerAnimatorListener(
    val stopFlag: Ref.BooleanRef,
    val fragment: SoundPlayingFragment,
    val startFlag: Ref.BooleanRef,
) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator?) {
        val picker = fragment.numberPicker ?: return
        val num = picker.number ?: return
        val n = num.value
        // A missing picker or number, or a value equal to the controller's current timer value,
        // returns before any command and leaves startFlag unset.
        if (fragment.viewModel != null &&
            n == LiveDataHelper.distinctUntilChanged(PlayerController.PlayerControllerHolder.getInstance().timerValue).value as Int?
        ) {
            return
        }
        if (fragment.viewModel != null) {
            // The running countdown is cancelled before the new duration is stored and sent as
            // set_timer_value.
            PlayerController.PlayerControllerHolder.getInstance().sendCustomCommand(null, "cancel_countdown_timer")
        }
        if (fragment.viewModel != null) {
            PlayerController.PlayerControllerHolder.getInstance().setTimerDuration(n)
            val bundle = Bundle()
            bundle.putInt("set_timer_value", n)
            PlayerController.PlayerControllerHolder.getInstance().sendCustomCommand(bundle, "set_timer_value")
        }
        fragment.numberPicker?.selectValue(num.toDisplayValue(), false)
        fragment.numberPicker?.setStopRec(true)
        if (fragment.viewModel != null) {
            PlayerController.PlayerControllerHolder.getInstance().sendCustomCommand(null, "stop_timer")
        }
        startFlag.element = true
    }

    override fun onAnimationEnd(animator: Animator?) {
        if (stopFlag.element) {
            var value: PlayState? = null
            if (fragment.viewModel != null) {
                // The value stays null without a viewModel, so no start_timer is sent.
                value = LiveDataHelper.distinctUntilChanged(
                    LiveDataHelper.distinctUntilChanged(PlayerController.PlayerControllerHolder.getInstance().playState)
                ).value as PlayState?
            }
            if ((value == PlayState.PLAYING) && fragment.viewModel != null) {
                PlayerController.PlayerControllerHolder.getInstance().sendCustomCommand(null, "start_timer")
            }
            // The picker's stop flag is cleared whether or not the timer restarted.
            val picker = fragment.numberPicker ?: return
            picker.setStopRec(false)
        }
    }

    override fun onAnimationCancel(animator: Animator?) {
    }

    override fun onAnimationRepeat(animator: Animator?) {
    }
}
