/*
 * Builds and posts notifications through the platform NotificationManager. After each successful
 * post it stores the notification's content text in NotificationCanceller.notificationMap under
 * the id it used. The show and showNotification entry points lead into notify and pass no extra
 * flags and no buttons. Permission and cancel calls go straight to NotificationCanceller.
 */
package com.oplus.melody.common.util

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.drawable.Icon

/** Posts the app's notifications on its channels, with optional buttons; see NotificationCanceller. */
object NotificationHelper {
    private const val TAG = "NotificationHelper"

    /** True when the app may post on channelId: notifications on and the channel not blocked. */
    @JvmStatic
    fun hasPermission(context: Context, channelId: String): Boolean =
        NotificationCanceller.isChannelEnabled(context, channelId)

    /**
     * This is the same call as hasPermission, so both give the same answer for the same arguments.
     */
    @JvmStatic
    fun isChannelEnabled(context: Context, channelId: String): Boolean =
        NotificationCanceller.isChannelEnabled(context, channelId)

    @JvmStatic
    fun cancel(id: Int, context: Context) = NotificationCanceller.cancel(id, context)

    @JvmStatic
    fun cancelNotification(id: Int, context: Context) = NotificationCanceller.cancel(id, context)

    /**
     * show and showNotification make the same post, with flags 0 and no buttons.
     */
    @JvmStatic
    fun show(
        context: Context, id: Int, channelId: String, icon: Int,
        title: () -> Any?, text: () -> Any?, contentIntent: PendingIntent?
    ) = notify(context, id, channelId, icon, title, text, contentIntent, 0, null)

    @JvmStatic
    fun showNotification(
        context: Context, id: Int, channelId: String, icon: Int,
        title: () -> Any?, text: () -> Any?, contentIntent: PendingIntent?
    ) = notify(context, id, channelId, icon, title, text, contentIntent, 0, null)

    /**
     * Posts notification id on channelId; flags are Notification flags added to the built one
     * (0 for none). Posting again with the same id replaces the earlier notification.
     */
    @JvmStatic
    fun notify(
        context: Context, id: Int, channelId: String, icon: Int,
        title: () -> Any?, text: () -> Any?, contentIntent: PendingIntent?,
        flags: Int, buttons: Array<NotificationButton>?
    ) {
        // Without a NotificationManager nothing is posted, and the title and text lambdas are
        // never run.
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager? ?: return
        val titleText = title()?.toString()
        val contentText = text()?.toString()
        val builder = Notification.Builder(context, channelId)
            .setSmallIcon(icon)
            .setContentTitle(titleText)
            .setContentText(contentText)
            .setAutoCancel(true)
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent)
        }
        // Each button becomes one action, in array order. Its icon is a drawable resource of this
        // app, and its title lambda must return a CharSequence or null.
        buttons?.forEach {
            builder.addAction(
                Notification.Action.Builder(Icon.createWithResource(context, it.icon), it.title() as CharSequence?, it.intent).build()
            )
        }
        val notification = builder.build()
        // The flags are OR'ed onto what the builder set, so auto-cancel stays on; passing 0
        // changes nothing.
        notification.flags = notification.flags or flags
        try {
            manager.notify(id, notification)
            // This is reached only when notify did not throw, so a denied post is not recorded. A
            // null text is stored as an empty string, and posting the same id again overwrites its
            // entry.
            synchronized(NotificationCanceller.notificationMap) {
                NotificationCanceller.notificationMap[id] = contentText ?: ""
            }
            LogUtil2.d(TAG, "notify id:$id")
        } catch (e: SecurityException) {
            LogUtil2.e(TAG, "notify id:$id failed", e)
        }
    }
}
