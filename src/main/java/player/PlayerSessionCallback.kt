/*
 * Receives custom commands from the media session and copies timer data from their argument
 * bundles into PlayerController LiveData. The two event commands each update one value, while the
 * state response updates the timer value, state and remaining time together and then logs them.
 * Unknown actions change nothing, and every command is answered with the superclass result.
 */
package player

import android.os.Bundle
import androidx.media3.session.MediaController
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import com.google.common.util.concurrent.ListenableFuture
import com.oplus.melody.common.util.LogUtil2

private const val TAG = "PlayerController"
private const val EVENT_TIMER_STATE_CHANGE = "timer_state_change"
private const val EVENT_REMAINING_TIME_CHANGE = "remaining_time_change"
private const val CMD_TIMER_STATE_RESP = "get_timer_state_resp"
private const val TIMER_VALUE_ITEM_KEY = "timer_value_item_key"
private const val TIMER_STATE_ITEM_KEY = "timer_state_item_key"
private const val TIMER_REMAINING_ITEM_KEY = "timer_remaining_item_key"

/**
 * MediaController.Listener的实现，处理媒体会话相关的回调。
 */
class PlayerSessionCallback(val playerController: PlayerController) :
    MediaController.Listener {

    override fun onCustomCommand(
        controller: MediaController,
        customCommand: SessionCommand,
        args: Bundle
    ): ListenableFuture<SessionResult> {
        val customAction: String = customCommand.customAction
        LogUtil2.logLazy(TAG, {
            "onCustomCommand " + customAction
        })
        when (customAction) {
            EVENT_TIMER_STATE_CHANGE -> {
                // The long stored under the action's own name is truncated to Int; a missing key
                // gives 0.
                playerController.timerState.value = args.getLong(
                    EVENT_TIMER_STATE_CHANGE, 0L
                ).toInt()
            }
            EVENT_REMAINING_TIME_CHANGE -> {
                // Remaining time is read as a long under the action's own name, defaulting to 0
                // when absent.
                playerController.remainingTime.value = args.getLong(
                    EVENT_REMAINING_TIME_CHANGE, 0L
                )
            }
            CMD_TIMER_STATE_RESP -> {
                // Missing keys fall back to -1 for the timer value and to 0 for state and
                // remaining time, so an absent value reads as -1 while the other two read as zero.
                playerController.timerValue.value = args.getInt(
                    TIMER_VALUE_ITEM_KEY, -1
                )
                playerController.timerState.value = args.getInt(
                    TIMER_STATE_ITEM_KEY, 0
                )
                playerController.remainingTime.value = args.getLong(
                    TIMER_REMAINING_ITEM_KEY, 0L
                )
                LogUtil2.logLazy(TAG, {
                    // Reads back the values just set, since setValue updates the held value
                    // synchronously.
                    playerController.timerState.value.toString() + " " +
                        playerController.timerValue.value.toString() + " " +
                        playerController.remainingTime.value.toString()
                })
            }
        }
        return super.onCustomCommand(controller, customCommand, args)
    }

}
