/*
 * Cancels a notification on request: the receiver reacts only to the cancel action and hands the
 * notification id from the intent to NotificationCanceller.
 */
package com.oplus.melody.common.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.common.util.NotificationCanceller

/**
 * 接收广播，用于取消通知
 */
class NotificationReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "NotificationReceiver"
        private const val DEFAULT_ID = 0
    }

    override fun onReceive(context: Context, intent: Intent) {
        LogUtils.d(TAG) { "onReceive: $intent" }
        if ("com.melody.notification.cancel" == intent.action) {
            // If the intent carries no id extra, DEFAULT_ID 0 is used, so notification 0 is
            // cancelled.
            val notificationId = intent.getIntExtra("notification_id", DEFAULT_ID)
            NotificationCanceller.cancel(notificationId, context)
        }
    }
}
