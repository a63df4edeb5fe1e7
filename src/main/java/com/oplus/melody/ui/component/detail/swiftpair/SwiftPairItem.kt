/*
 * Shows the swift pair switch and sends its changes to the earphone. The earphone's live data sets
 * both the enabled state (connection state 2) and the checked state (swiftPair 1). A toggle by the
 * user is accepted at once and sent as feature 55. The completion chain then passes the result to
 * a consumer and, on the main thread, undoes the toggle if the chain ends in an error.
 */
package com.oplus.melody.ui.component.detail.swiftpair

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import app.async.MelodyThreads
import app.di.modules.FeatureModuleDefinitions
import app.tutorial.ActionConsumer
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.component.detail.moresetting.MoreSettingViewModel

/**
 * More settings row: swift pair (feature 55) lets the earphone pop up for pairing with nearby
 * computers.
 */
class SwiftPairItem(
    context: Context,
    viewModel: MoreSettingViewModel,
    lifecycleOwner: LifecycleOwner
) : COUISwitchPreference(context) {

    init {
        key = "SwiftPairItem"
        setTitle(R.string.melody_ui_swift_pair_title)
        // Not persistent, so the checked state comes only from the value the earphone reports,
        // never from stored preferences.
        isPersistent = false
        setOnPreferenceChangeListener { preference, newValue -> onSwitchChange(viewModel, preference, newValue) }
        viewModel.getEarphoneLiveData().observe(lifecycleOwner) { earphone ->
            isEnabled = earphone.connectionState == 2
            // A null swiftPair leaves the switch off, since only 1 checks it.
            onSwiftPairStatusChanged(this, earphone.swiftPair)
        }
    }

    companion object {
        private const val TAG = "SwiftPairItem"
        private const val FEATURE_SWIFT_PAIR = 55

        @JvmStatic
        fun onSwitchChange(viewModel: MoreSettingViewModel, preference: Preference, newValue: Any?): Boolean {
            // The cast expects the Boolean that a switch preference delivers.
            val enabled = newValue as Boolean
            LogUtil2.debug(TAG, "onSwitchChange " + preference.key + " " + enabled)
            // The future is chained twice: first the consumer, then a step on the main thread,
            // because the checked state is UI state and the completion may arrive on another
            // thread.
            EarphoneRepository2.getInstance().setFeatureSwitch(FEATURE_SWIFT_PAIR, enabled, viewModel.address)
                .whenComplete(ActionConsumer(13, FeatureModuleDefinitions(9)))
                .whenCompleteAsync({ _, error ->
                    // A command that fails puts the switch back.
                    if (error != null) (preference as SwiftPairItem).isChecked = !enabled
                }, MelodyThreads.MainThread.mainExecutor)
            // Returning true lets the switch show the new value before the earphone answers. An
            // error in the chain reverts it afterwards.
            return true
        }

        @JvmStatic
        fun invokeSwiftPairCallback(callback: FeatureModuleDefinitions, result: Any?, error: Any?): Any? {
            return callback.invoke(result, error)
        }

        @JvmStatic
        fun onSetCommandResult(status: EarphoneAddressStatus?, error: Throwable?): Any {
            // A missing status with no error is also logged as a failure, with a null throwable.
            if (error != null || status == null) {
                LogUtil2.warn(TAG, "setSwiftPair failed", error)
            } else {
                LogUtil2.debug(TAG, formatCommandStatus(status))
            }
            return Unit
        }

        @JvmStatic
        fun onSwiftPairStateChanged(item: SwiftPairItem, state: Int): Any {
            // Follows the same rule as onSwiftPairStatusChanged, but takes a non-null state and
            // returns Unit.
            item.isChecked = state == 1
            return Unit
        }

        @JvmStatic
        fun onSwiftPairStatusChanged(item: SwiftPairItem, state: Int?) {
            item.isChecked = state == 1
        }

        @JvmStatic
        fun formatCommandStatus(status: EarphoneAddressStatus): String =
            "setSwiftPair setCommandStatus=" + status.setCommandStatus
    }
}
