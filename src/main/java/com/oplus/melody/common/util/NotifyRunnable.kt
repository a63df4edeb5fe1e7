package com.oplus.melody.common.util

import android.annotation.SuppressLint
import android.app.Notification
import androidx.core.app.NotificationManagerCompat

/**
 * Posts a throttled notification and records when it was posted, so the next one waits for the
 * one-second gap. Kind 0 is the log collection progress notification (id 10105).
 */
class NotifyRunnable(
    private val kind: Int,
    private val manager: NotificationManagerCompat,
    private val notification: Notification
) : Runnable {
    @SuppressLint("MissingPermission")
    override fun run() {
        val id = if (kind == 0) 10105 else kind
        try {
            manager.notify(id, notification)
        } catch (e: SecurityException) {
            LogUtil2.w("NotificationUtils", "notify $id denied: ${e.message}")
        }
        NotificationCanceller.lastNotifyNanos = System.nanoTime()
    }
}
