package app.callbacks3

import android.os.Bundle
import app.oneshot.ErrorLogSupplier
import androidx.core.app.NotificationManagerCompat
import collectlogs.CollectLogsManager
import collectlogs.CollectLogsNotifyHelper
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.PermissionUtils
import com.oplus.melody.ui.widget.MelodyVideoView
import ui.fragment.ZenModeFragment

/**
 * One Runnable for many callbacks. type selects the branch, target is cast to that branch's class,
 * and value is its payload. A target of the wrong class throws ClassCastException. Any type not
 * listed treats target as a String.
 */
internal class DispatchRunnable(private val target: Any, private val value: Int, private val type: Int) : Runnable {
    // The middle argument is not used
    constructor(player: MelodyVideoView, extra: Int, state: Int) : this(player as Any, state, 0)

    override fun run() {
        val value = this.value
        val target = this.target
        when (type) {
            0 -> {
                (target as MelodyVideoView).updatePlayState(value)
            }
            4 -> {
                val notifyHelper = CollectLogsNotifyHelper.instance
                val collectLogsManager = target as CollectLogsManager
                val fileName = collectLogsManager.pendingFileName
                val isLogTypeOne = collectLogsManager.logType == 1
                // Without notification permission the progress is only logged. The first update
                // builds the notification. Later ones reuse the builder, so each post under id
                // 10105 replaces the same notification.
                if (!PermissionUtils.hasNotificationPermission()) {
                    LogUtil2.warn(
                        "CollectLogsNotifyHelper",
                        "updateNotificationProgress no notification Permission"
                    )
                } else if (notifyHelper.builder == null) {
                    notifyHelper.showProgressNotification(value, isLogTypeOne, fileName.toString())
                } else {
                    val context = AppContext.context
                    val status: String = if (isLogTypeOne) {
                        context.getString(2131820875)
                    } else {
                        context.getString(2131820876)
                    }
                    val text = fileName + " " + status + context.getString(2131820895)
                    notifyHelper.ensureContentIntent()
                    val builder = notifyHelper.builder
                    if (builder != null) {
                        builder.setContentTitle(text)
                        builder.setContentIntent(notifyHelper.contentIntent)
                        // Progress is determinate out of 100, so value is expected in 0..100.
                        builder.setProgress(100, value, false)
                        NotificationManagerCompat.from(context).notify(10105, builder.build())
                    }
                }
            }
            5 -> {
                val zenModeFragment = target as ZenModeFragment
                // Skips the update once the fragment is detached or its activity is going away.
                if (zenModeFragment.activity != null && !zenModeFragment.activity!!.isFinishing && !zenModeFragment.activity!!.isDestroyed && zenModeFragment.isAdded) {
                    zenModeFragment.manualTurnOnPref.setChecked(value == 1)
                }
            }
            else -> {
                // The error text and code go into a Bundle. The timestamp taken before the call is
                // handed to the log supplier together with the result. Any exception is logged and
                // not rethrown.
                val str = target as String
                try {
                    val currentTimeMillis = System.currentTimeMillis()
                    val bundle = Bundle()
                    bundle.putString("errorInfo", str)
                    bundle.putInt("errorCode", value)
                    val result = com.heytap.speechassist.conversation.sdk.a_2.l(AppContext.context, bundle)
                    LogUtil2.debugLazy(
                        "SpeechAssistAgent",
                        ErrorLogSupplier(currentTimeMillis, value, result)
                    )
                } catch (e: Exception) {
                    LogUtil2.error("SpeechAssistAgent", "onError", e)
                }
            }
        }
    }
}
