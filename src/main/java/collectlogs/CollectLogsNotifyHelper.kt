/*
 * Shows the collection's progress and completion through notifications on default_channel, opening
 * CollectLogsActivity for the current device when tapped. Both public methods first check
 * notification permission, then ask NotificationCanceller to prepare the channel, cancelling id
 * 10105 when it cannot be used. ensureContentIntent builds the tap intent once from
 * CollectLogsManager's deviceMac and productId and reuses it until showCompleteNotification clears
 * it, so the next session rebuilds it with current values. Progress posts are spaced at least one
 * second after NotificationCanceller.lastNotifyNanos.
 */
package collectlogs

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.async.MelodyThreads
import app.callbacks3.TimingMessageSupplier
import app.commands.ComponentFactory
import app.bluetooth.RepositoryFactory
import app.sections.ProviderSupplier
import com.oplus.melody.MelodyApplication
import com.oplus.melody.R
import com.oplus.melody.collectlogs.CollectLogsActivity
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.NotificationCanceller
import com.oplus.melody.common.util.NotificationHelper
import com.oplus.melody.common.util.NotifyRunnable
import com.oplus.melody.common.util.PermissionUtils
import java.util.concurrent.TimeUnit

class CollectLogsNotifyHelper {
    companion object {
        /**
         * SYNCHRONIZED means concurrent first reads build one value each; the icon value is read
         * as a Number and used as the small icon id.
         */
        val iconLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, RepositoryFactory(16))
        val notificationLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ComponentFactory(13))

        /** The one helper, made on first use. */
        val instance: CollectLogsNotifyHelper
            get() = notificationLazy.value as CollectLogsNotifyHelper
    }

    /**
     * Set by each progress call that passes both checks, and reset to null at the start of every
     * completion call.
     */
    var builder: NotificationCompat.Builder? = null
    var contentIntent: PendingIntent? = null

    fun ensureContentIntent() {
        if (contentIntent != null) {
            return
        }
        val application = AppContext.context
        val intent = Intent(application, CollectLogsActivity::class.java)
        // Extras are read when the intent is built; later changes to deviceMac or productId do not
        // reach an intent already held.
        intent.putExtra("device_mac_info", CollectLogsManager.instance.deviceMac)
        intent.putExtra("product_id", CollectLogsManager.instance.productId)
        intent.setFlags(872448000)
        contentIntent = PendingIntent.getActivity(application, 0, intent, 201326592)
    }

    fun showCompleteNotification(str: String, isForceAction: Boolean) {
        // Cleared before the permission check, so the progress builder is dropped even when
        // nothing is shown.
        builder = null
        if (!PermissionUtils.hasNotificationPermission()) {
            LogUtil2.warn("CollectLogsNotifyHelper", "showCompleteNotification no notification Permission")
            return
        }
        val app = AppContext.context
        // The channel is made when missing; a channel switched off cancels id 10105 instead. This
        // is the same id the progress path cancels.
        if (NotificationCanceller.prepareChannel(app, "default_channel", NotificationManagerCompat.from(app))) {
            ensureContentIntent()
            NotificationHelper.showNotification(
                app,
                10105,
                "default_channel",
                (iconLazy.value as Number).toInt(),
                ProviderSupplier(12, str),
                ConnectionTimeoutMessage(app as MelodyApplication, isForceAction),
                contentIntent
            )
        } else {
            NotificationCanceller.cancel(10105, app)
        }
        contentIntent = null
    }

    /**
     * i is the progress on a 0 to 100 scale; str begins the title, followed by the export or
     * collecting label chosen by isForceAction.
     */
    fun showProgressNotification(i: Int, isForceAction: Boolean, str: String) {
        if (!PermissionUtils.hasNotificationPermission()) {
            LogUtil2.warn("CollectLogsNotifyHelper", "showProgressNotification no notification Permission")
            return
        }
        val app = AppContext.context
        if (NotificationCanceller.prepareChannel(app, "default_channel", NotificationManagerCompat.from(app))) {
            val string = if (isForceAction) app.getString(R.string.melody_common_collect_logs_status_export) else app.getString(
                R.string.melody_common_collect_logs_status_collecting
            )
            ensureContentIntent()
            builder = buildProgressNotification(
                app,
                (iconLazy.value as Number).toInt(),
                str + " " + string + app.getString(R.string.melody_common_collect_logs_collect_is_running_msg),
                i,
                contentIntent,
                NotificationManagerCompat.from(app)
            )
        } else {
            NotificationCanceller.cancel(10105, app)
        }
    }

    private fun buildProgressNotification(
        app: Context,
        icon: Int,
        title: String,
        progress: Int,
        pendingIntent: PendingIntent?,
        manager: NotificationManagerCompat
    ): NotificationCompat.Builder? {
        // When the channel is unavailable here, nothing is posted and null is returned, which
        // leaves the caller's builder null.
        if (NotificationCanceller.prepareChannel(app, "default_channel", manager)) {
            val notificationBuilder = NotificationCompat.Builder(app, "default_channel")
            notificationBuilder.setSmallIcon(icon)
            notificationBuilder.setContentTitle(title)
            notificationBuilder.setContentIntent(pendingIntent)
            notificationBuilder.setOnlyAlertOnce(true)
            notificationBuilder.setOngoing(true)
            notificationBuilder.setProgress(100, progress, false)
            val notification = notificationBuilder.build()
            val notifyTask = NotifyRunnable(0, manager, notification)
            // 距上次通知不足1秒时延迟发送
            val lastNotifyNanos = NotificationCanceller.lastNotifyNanos
            // For example, with the last notify at T and now T + 0.4 s the delay is 600 ms; at T +
            // 1.2 s it is negative and the notify runs at once on the calling thread.
            val nextNotifyNanos = TimeUnit.SECONDS.toNanos(1L) + lastNotifyNanos
            val delayMillis = TimeUnit.NANOSECONDS.toMillis(nextNotifyNanos - System.nanoTime())
            if (delayMillis <= 0L) {
                notifyTask.run()
            } else {
                LogUtil2.debug("NotificationUtils", TimingMessageSupplier(delayMillis, 4))
                // Each deferred call queues its own post; posts already waiting are not removed.
                MelodyThreads.MainThread.handler.postDelayed(notifyTask, delayMillis)
            }
            // The builder is returned even when the notify is deferred, so the caller holds it
            // before the notification appears.
            return notificationBuilder
        }
        return null
    }
}
