package com.oplus.melody.model.repository.soundplay

import android.os.Bundle
import androidx.media3.session.MediaSession
import androidx.media3.session.SessionCommand
import com.oplus.melody.common.util.LogUtil2
import soundplay.SoundPlayTimer

/**
 * The sleep timer of the sound player (in MelodyMediaSessionService). The chosen timer value sets
 * the full length; start runs the countdown from the time left, stop holds it, cancel and reset
 * clear it. Every change is told to the controllers of [session] as custom commands:
 * "timer_state_change" (0 idle, 1 running, 2 held) and "remaining_time_change" (ms left).
 * When the time runs out the player is paused.
 */
open class MelodySoundCountDownTimer(@JvmField var session: MediaSession?) {
    @JvmField
    var timerValue: Int = -1

    @JvmField
    var timerState: Int = STATE_IDLE

    @JvmField
    var remainingTime: Long = 0L

    private var countDown: SoundPlayTimer? = null

    /** A new timer value: the countdown is cleared and the time left is the value's full length. */
    fun setTimerValue(value: Int) {
        cancelCountDown()
        timerValue = value
        remainingTime = TimerValue.of(value).durationMillis()
        setState(STATE_IDLE)
        notifyRemainingTime(remainingTime, EVENT_REMAINING_TIME_CHANGE)
    }

    /** Runs the countdown from the time left; nothing runs without a timer value or time left. */
    fun start() {
        if (remainingTime <= 0L) {
            return
        }
        cancelCountDown()
        countDown = SoundPlayTimer(remainingTime, this).also { it.start() }
        setState(STATE_RUNNING)
    }

    /** Holds the countdown; the time left is kept for the next start. */
    fun stop() {
        if (timerState != STATE_RUNNING) {
            return
        }
        cancelCountDown()
        setState(STATE_HELD)
    }

    /** Clears the timer: no countdown and no time left. */
    fun cancel() {
        cancelCountDown()
        timerValue = -1
        remainingTime = 0L
        setState(STATE_IDLE)
        notifyRemainingTime(0L, EVENT_REMAINING_TIME_CHANGE)
    }

    /**
     * Ends the countdown. When the time has run out (the timer finished) the sound stops: the
     * player is paused.
     */
    fun reset() {
        cancelCountDown()
        setState(STATE_IDLE)
        if (remainingTime <= 0L) {
            session?.player?.pause()
        }
    }

    /** Tells the controllers a time value under [key]. */
    fun notifyRemainingTime(millis: Long, key: String) {
        val args = Bundle()
        args.putLong(key, millis)
        session?.broadcastCustomCommand(SessionCommand(key, Bundle.EMPTY), args)
    }

    /** The whole timer state, as the answer to "get_timer_state". */
    fun stateBundle(): Bundle = Bundle().apply {
        putInt("timer_value_item_key", timerValue)
        putInt("timer_state_item_key", timerState)
        putLong("timer_remaining_item_key", remainingTime)
    }

    private fun setState(state: Int) {
        timerState = state
        notifyRemainingTime(state.toLong(), EVENT_TIMER_STATE_CHANGE)
        LogUtil2.debug(TAG, "timer state=$state value=$timerValue remaining=$remainingTime")
    }

    private fun cancelCountDown() {
        countDown?.cancel()
        countDown = null
    }

    companion object {
        private const val TAG = "MelodySoundCountDownTimer"
        const val STATE_IDLE = 0
        const val STATE_RUNNING = 1
        const val STATE_HELD = 2
        const val EVENT_TIMER_STATE_CHANGE = "timer_state_change"
        const val EVENT_REMAINING_TIME_CHANGE = "remaining_time_change"
    }
}
