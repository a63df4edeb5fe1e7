package com.oplus.melody.model.repository.soundplay

/**
 * A sleep-timer choice of the sound player: the number of minutes picked, or no timer for 0 and
 * below (-1 is sent to clear the timer).
 */
class TimerValue private constructor(val minutes: Int) {

    /** The full length of the countdown in milliseconds; 0 when there is no timer. */
    fun durationMillis(): Long = if (minutes <= 0) 0L else minutes * 60_000L

    companion object {
        @JvmStatic
        fun of(value: Int): TimerValue = TimerValue(value)
    }
}
