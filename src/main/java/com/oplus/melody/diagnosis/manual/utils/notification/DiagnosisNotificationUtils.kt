/*
 * Posts and cancels one manual-check notification, always with a null tag and id 1002 on the
 * "headset_channel" channel. Sending first checks POST_NOTIFICATIONS on Android 13 and later. It
 * then plays the default notification sound and makes sure the channel exists. Last, it replaces
 * any earlier notification with one whose tap opens the given component.
 */
package com.oplus.melody.diagnosis.manual.utils.notification

import android.Manifest
import android.app.Notification
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.os.Build
import com.oplus.melody.common.util.AppContextHolder
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.NotificationCanceller
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

object DiagnosisNotificationUtils {
    private const val TAG: String = "DiagnosisNotificationUtils"

    /** The log line of a notification left out because POST_NOTIFICATIONS is denied. */
    @JvmStatic
    fun permissionIgnoredMessage(permission: Int): String = "ignore POST_NOTIFICATIONS cause by permission: $permission"

    /**
     * Uses the same null tag and id as sendManuCheckNotification, so it removes whatever that
     * method posted.
     */
    @JvmStatic
    fun cancelManuCheckNotification(context: Context) {
        val notificationHelper = NotificationManagerCompat.from(context)
        notificationHelper.cancel(null, 1002)
    }

    @JvmStatic
    fun sendManuCheckNotification(
        context: Context,
        contentTitle: String = "",
        content: String = "",
        componentName: ComponentName
    ) {
        val packageManager = context.packageManager
        // The runtime notification permission exists only from API 33; older versions skip the
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val pgPermission = packageManager.checkPermission(
                Manifest.permission.POST_NOTIFICATIONS,
                context.packageName
            )
            // When the permission is denied the method returns early: no sound plays and no
            // notification is posted.
            if (pgPermission == PackageManager.PERMISSION_DENIED) {
                LogUtil2.log(TAG) { "ignore POST_NOTIFICATIONS cause by permission: $pgPermission" }
                return
            }
        }
        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // The sound is played directly, apart from the notification itself; a null ringtone is
        // skipped.
        RingtoneManager.getRingtone(context, uri)?.play()
        val notificationHelper = NotificationManagerCompat.from(context)
        // The channel id must match the one given to the builder, or the notification has no
        // channel to post to.
        NotificationCanceller.createChannel(context, "headset_channel", notificationHelper)

        val notificationIntent = Intent().apply {
            component = componentName
        }
        // FLAG_IMMUTABLE satisfies the explicit mutability requirement for PendingIntents on API
        // 31 and later.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            notificationIntent,
            PendingIntent.FLAG_IMMUTABLE
        )
        val builder = NotificationCompat.Builder(context, "headset_channel")
        builder.setContentIntent(pendingIntent)
        // The icon comes from the application-wide context's info, not from the context passed in.
        builder.setSmallIcon(AppContextHolder.context.applicationInfo.icon)
        builder.setAutoCancel(true)
        builder.setContentTitle(contentTitle)
        builder.setTicker(content)
        builder.setContentText(content)
        val notify = builder.build()
        // Cancelling first makes the new notification a fresh post rather than an in-place update
        // of the old one.
        notificationHelper.cancel(null, 1002)
        notificationHelper.notify(null, 1002, notify)
    }
}
