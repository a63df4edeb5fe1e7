/*
 * Posts and removes one manual-check notification on a high-importance channel; tapping it opens
 * the activity the caller names. Sending first checks the notification permission and plays the
 * default notification sound, then clears any earlier notification with the same id, registers the
 * channel and posts the new one. Both methods rely on the same fixed notification id.
 */
package com.oplus.melody.diagnosis.manual.utils.notification

import com.oplus.melody.app.discovery.DeviceInfoMapper

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager

import com.oplus.melody.R

/**
 * 通知辅助类
 */
object NotificationUtils {
    private const val TAG = "NotificationUtils"
    //定义通知id
    private const val MANU_CHECK_NOTIFICATION_ID = 1001
    private const val NOTIFICATION_CHANNEL_ID = "melody_notification_channel_1"
    private const val PERMISSION_POST_NOTIFICATION = "android.permission.POST_NOTIFICATIONS"

    /**
     * 发送手动检测的通知
     * @param contentTitle the content title
     * @param content the content text
     * @param componentName the activity opened when the notification is tapped
     */
    @JvmStatic
    fun sendManuCheckNotification(context: Context, contentTitle: String = "", content: String = "", componentName: ComponentName) {
        val permission = context.packageManager
            .checkPermission(PERMISSION_POST_NOTIFICATION, context.packageName)
        // Only an explicit denial stops the send; any other result goes on.
        if (permission == PackageManager.PERMISSION_DENIED) {
            DeviceInfoMapper.logConcat("ignore POST_NOTIFICATIONS cause by permission: ", permission.toString(), TAG)
            return
        }

        // The sound plays before the notification manager is looked up, so it sounds even if that
        // lookup fails, and is skipped when no ringtone resolves.
        RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))?.play()

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        notificationManager?.let { nm ->
            val channel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID, context.getString(R.string.melody_diagnosis_check_manu_notify_channel),
                NotificationManager.IMPORTANCE_HIGH
            )

            val intent = Intent().apply {
                component = componentName
            }
            // Request code 0 without an update flag means repeated calls for the same component
            // reuse one existing pending intent.
            val originPendingIntent =
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)

            val builder =  Notification.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setContentIntent(originPendingIntent)
                .setSmallIcon(R.drawable.melody_ui_notification_icon)
                .setAutoCancel(true)
                .setContentTitle(contentTitle)
                .setTicker(content)
                .setContentText(content)

            nm.cancel(MANU_CHECK_NOTIFICATION_ID)
            // Registering on every call is allowed; for an existing channel id the platform keeps
            // the user's importance setting.
            nm.createNotificationChannel(channel)
            nm.notify(MANU_CHECK_NOTIFICATION_ID, builder.build())
        }
    }

    /**
     * Removes only the manual-check notification, leaving any other notifications from the app.
     */
    @JvmStatic
    fun cancelManuCheckNotification(context: Context) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        notificationManager?.let { nm ->
            nm.cancel(MANU_CHECK_NOTIFICATION_ID)
        }
    }
}
