/*
 * A switch row on the more settings page for smart play, sent to the earphone as feature switch 4.
 * On each earphone emission the row is enabled only for connection state 2, and it is checked only
 * for wear detection status 1. A toggle calls setFeatureSwitch for the view model's address. The
 * reply is delivered on the main executor to an ActionConsumer that wraps a SmartPlayCallback
 * holding the item and the requested value. handleSwitchResult logs the reply and checks it
 * against the status rules.
 */
package com.oplus.melody.ui.component.detail.weardetection

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import app.async.MelodyThreads
import app.events2.ActionConsumer
import app.settings.SmartPlayCallback
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.component.detail.moresetting.MoreSettingViewModel

/**
 * More settings row: smart play (wear detection, feature 4) pauses playback when an earbud is
 * taken out.
 */
class SmartPlayItem(
    context: Context,
    viewModel: MoreSettingViewModel,
    lifecycleOwner: LifecycleOwner
) : COUISwitchPreference(context) {

    init {
        key = "SmartPlayItem"
        setTitle(R.string.melody_ui_smart_play_title)
        setSummary(R.string.melody_ui_smart_play_summary)
        // Not persisted, so the checked state comes only from the earphone's reports.
        isPersistent = false
        setOnPreferenceChangeListener { preference, newValue ->
            handlePreferenceChange(this, viewModel, context, preference, newValue)
        }
        viewModel.getEarphoneLiveData().observe(lifecycleOwner) { earphone ->
            isEnabled = earphone.connectionState == 2
            // This runs after isEnabled is set, so a disabled row still shows the reported wear
            // detection status.
            onSmartPlayStatusChanged(this, earphone.wearDetectionStatus)
        }
    }

    companion object {
        private const val TAG = "SmartPlayItem"
        private const val FEATURE_WEAR_DETECTION = 4

        @JvmStatic
        fun handlePreferenceChange(
            item: SmartPlayItem,
            viewModel: MoreSettingViewModel,
            context: Context,
            preference: Preference,
            newValue: Any?
        ): Boolean {
            // newValue is the proposed switch state; any non-Boolean value throws
            // ClassCastException here.
            val enabled = newValue as Boolean
            EarphoneRepository2.getInstance().setFeatureSwitch(FEATURE_WEAR_DETECTION, enabled, viewModel.address)
                .whenCompleteAsync(ActionConsumer(21, SmartPlayCallback(viewModel, context, item, enabled)),
                    MelodyThreads.MainThread.mainExecutor)
            // Returning true makes the switch show the new state while the command is still
            // pending.
            return true
        }

        @JvmStatic
        fun invokeCallback(callback: SmartPlayCallback, result: Any?, error: Any?): Any? {
            // Returns whatever the callback returns, so a SmartPlayCallback can be invoked like a
            // plain function.
            return callback.invoke(result, error)
        }

        /** A failed command puts the switch back. */
        @JvmStatic
        fun handleSwitchResult(
            viewModel: MoreSettingViewModel,
            context: Context,
            item: SmartPlayItem,
            enabled: Boolean,
            status: EarphoneAddressStatus?,
            error: Throwable?
        ): Any {
            // An exception, a missing status or a non-zero setCommandStatus all count as failure.
            // On failure the error is logged along with the masked address.
            if (error != null || status == null || status.setCommandStatus != 0) {
                LogUtil2.warn(TAG, "setWearDetection failed, enabled=$enabled, address=" +
                    LogUtil2.maskAddress(viewModel.address), error)
                item.isChecked = !enabled
            } else {
                // The value is logged as 1 or 0, so true gives status=1.
                LogUtil2.debug(TAG, buildStatusMessage(if (enabled) 1 else 0))
            }
            return Unit
        }

        @JvmStatic
        fun onSmartPlayStateChanged(item: SmartPlayItem, state: Int?): Any {
            // Only state 1 checks the row; null or any other value unchecks it.
            item.isChecked = state == 1
            return Unit
        }

        @JvmStatic
        fun onSmartPlayStatusChanged(item: SmartPlayItem, state: Int?) {
            // Drops the Unit result so the observer can make a plain call.
            onSmartPlayStateChanged(item, state)
        }

        @JvmStatic
        fun buildStatusMessage(value: Int?): String = "setWearDetection succeed, status=$value"
    }
}
