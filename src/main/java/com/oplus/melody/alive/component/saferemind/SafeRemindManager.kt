/*
 * Watches the earphone live data, converted by statusHolder into SafeRemindVO values, and posts a
 * lost-device notification when a device that was being worn safely disconnects. It handles only
 * devices whose whitelist config enables deviceLostRemind. The leftEarSafe and rightEarSafe flags
 * carry the previous update's result into the next call, so the disconnect check must read them
 * before they are recomputed. init must run before any update arrives, because mContext is
 * lateinit.
 */
package com.oplus.melody.alive.component.saferemind

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.lifecycle.Observer
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.common.util.NotificationHelper
import com.oplus.melody.common.util.ValueUtils
import component.BaseComponent
import earphone.EarphoneRepository
import saferemind.DeviceStatusHolder
import saferemind.SafeRemindVO
import util.LiveDataUtils
import app.devicecard4.WhitelistRepository

class SafeRemindManager : BaseComponent() {
    private lateinit var mContext: Context

    private val statusHolder: DeviceStatusHolder = DeviceStatusHolder()
    /**
     * True when the last handled update showed the device connected, the left ear with status bits
     * 1 and 2 clear, and a battery level above 5.
     */
    private var leftEarSafe = false
    private var rightEarSafe = false

    /**
     * Set when a danger notification is posted, and kept set until an update arrives with no
     * danger and both sides connected, so connected updates do not cancel that notification in the
     * meantime.
     */
    private var dangerNotified = false
    private fun showLostNotification() {
        NotificationHelper.showNotification(
            mContext,
            NOTIFICATION_ID,
            "headset_channel",
            R.drawable.melody_ui_launcher_bg,
            { mContext.getString(R.string.melody_ui_running_in_background_title) },
            { mContext.getString(R.string.melody_ui_headset_off_ear_desc) },
            PendingIntent.getBroadcast(mContext, 0, Intent(), PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE),
        )
    }

    override fun init(context: Context) {
        this.mContext = context
        // The observer is registered without a lifecycle, and distinctUntilChanged stops a
        // converted value equal to the previous one from calling onDeviceStatusChanged again.
        LiveDataUtils.observeForever(
            LiveDataUtils.distinctUntilChanged(
                LiveDataUtils.map(EarphoneRepository.getInstance().getEarphoneLiveData()) { statusHolder.convert(it) }
            ),
            Observer(::onDeviceStatusChanged)
        )
    }

    private fun onDeviceStatusChanged(status: SafeRemindVO) {
        // A null or empty name, no matching config, a null deviceLostRemind or a disabled one all
        // return early, which leaves every state flag as it was.
        if (status.deviceName.isNullOrEmpty() || WhitelistRepository.getInstance().matchConfig(null, status.deviceName)?.function?.deviceLostRemind?.let { ValueUtils.isEnabled(it, false) } != true) {
            if (LogUtils.isWarnLoggable()) {
                LogUtils.warn("SafeRemindManager", "onDeviceStatusChanged: not support device lost remind, " + LogUtils.maskSensitive(status.deviceName))
            }
            return
        }
        // Uses the flags from the previous call. For example, if the last update had the left ear
        // safe and this one has connected false, the notification is posted.
        if (!status.connected && (leftEarSafe || rightEarSafe)) {
            // 丢失提醒
            showLostNotification()
        }

        // Example: status 4 and battery 6 give 4 and 1 as 0, 4 and 2 as 0, and 6 above 5, so the
        // ear is safe. Status 1 or battery 5 makes it unsafe.
        leftEarSafe = status.connected && (status.leftEarStatus.and(1) == 0) && (status.leftEarStatus.and(2) == 0) && (status.leftEarBatteryLevel > 5)
        rightEarSafe = status.connected && (status.rightEarStatus.and(1) == 0) && (status.rightEarStatus.and(2) == 0) && (status.rightEarBatteryLevel > 5)

        if (LogUtils.isDebugLoggable()) {
            LogUtils.debug("SafeRemindManager", "onDeviceStatusChanged: $status")
        }

        if (status.needDangerNotification) {
            dangerNotified = true
            showLostNotification()
        }

        if (!status.needDangerNotification && status.bothConnected) {
            dangerNotified = false
        }

        if (status.connected && !dangerNotified) {
            NotificationHelper.cancelNotification(100, mContext)
        }
    }

    companion object {
        private const val NOTIFICATION_ID = 100
    }
}
