package com.oplus.melody.common.util

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import app.func.ZeroArgFunction
import com.oplus.melody.R

/** Cancels the app's notifications and tells whether a notification channel may show. */
object NotificationCanceller {
    private const val TAG = "NotificationCanceller"

    /** Notifications the app currently shows: id to its text. */
    @JvmField
    val notificationMap = HashMap<Int, String>()

    @JvmStatic
    fun cancel(id: Int, context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager? ?: return
        manager.cancel(id)
        synchronized(notificationMap) {
            notificationMap.remove(id)
        }
        LogUtil2.d(TAG, "cancel id:$id")
    }

    /** False when the app's notifications are off or the channel is missing or blocked. */
    @JvmStatic
    fun isChannelEnabled(context: Context, channelId: String): Boolean {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager? ?: return false
        if (!manager.areNotificationsEnabled()) {
            return false
        }
        val channel = manager.getNotificationChannel(channelId) ?: return false
        return channel.importance != NotificationManager.IMPORTANCE_NONE
    }

    /** When a throttled notification was last posted (System.nanoTime), 0 before the first. */
    @JvmField
    @Volatile
    var lastNotifyNanos: Long = 0L

    /**
     * Posts notification id on the default channel once the channel may show; title and text are
     * read when the notification is built.
     */
    @JvmStatic
    fun show(context: Context, id: Int, icon: Int, title: ZeroArgFunction, text: ZeroArgFunction, contentIntent: PendingIntent?) {
        if (prepareChannel(context, "default_channel", NotificationManagerCompat.from(context))) {
            NotificationHelper.show(context, id, "default_channel", icon, { title() }, { text() }, contentIntent)
        }
    }

    /** Creates the channel when missing, then tells whether it may show notifications. */
    @JvmStatic
    fun prepareChannel(context: Context, channelId: String, manager: NotificationManagerCompat): Boolean {
        createChannel(context, channelId, manager)
        return isChannelEnabled(context, channelId)
    }

    /** Creates the channel with high importance unless it exists already. */
    @JvmStatic
    fun createChannel(context: Context, channelId: String, manager: NotificationManagerCompat) {
        if (manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(
                NotificationChannelCompat.Builder(channelId, NotificationManagerCompat.IMPORTANCE_HIGH)
                    .setName(context.getString(R.string.melody_diagnosis_check_manu_notify_channel))
                    .build()
            )
        }
    }
}
