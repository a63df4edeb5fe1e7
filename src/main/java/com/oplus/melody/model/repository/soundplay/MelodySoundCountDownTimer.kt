package com.oplus.melody.model.repository.soundplay

import java.util.concurrent.CopyOnWriteArrayList
import java.util.function.BiConsumer

/**
 * The sound player's sleep-timer countdown: the time left in milliseconds, announced to the
 * listeners with the key of the change, and a reset that ends the countdown.
 */
open class MelodySoundCountDownTimer {

    @Volatile
    var remainingTime: Long = 0L

    /** The running countdown, if any; reset cancels it. */
    var countDown: android.os.CountDownTimer? = null

    private val listeners = CopyOnWriteArrayList<BiConsumer<Long, String>>()

    /** Listeners get each announced remaining time with its change key. */
    fun addListener(listener: BiConsumer<Long, String>) {
        listeners.addIfAbsent(listener)
    }

    fun notifyRemainingTime(time: Long, key: String) {
        for (listener in listeners) {
            listener.accept(time, key)
        }
    }

    fun reset() {
        countDown?.cancel()
        countDown = null
        remainingTime = 0L
    }
}
