/*
 * Builds a switch row for the earphone's free conversation feature, id 21. A click sends the
 * switch's new state to the earphone; if the command is rejected or fails, the switch is flipped
 * back on the main thread. The switch is enabled only while the connection state is 2, and
 * onFreeDialogValueChanged sets it from the value the earphone reports.
 */
package com.oplus.melody.ui.component.detail.freedialog

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import app.async.MelodyThreads
import app.detail.DetailErrorHandler
import app.earphone.ui.DelegatingListener
import app.earphone2.EarphoneActionFunction
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.component.detail.DetailMainViewModel

/**
 * Detail row with the free conversation switch, feature 21.
 */
class FreeDialogItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUISwitchPreference(context) {
    private val mViewModel: DetailMainViewModel = viewModel

    init {
        setTitle(R.string.melody_ui_free_dialog_title)
        // The switch is not persisted, so its checked state comes only from earphone reports and
        // command results.
        isPersistent = false
        // Clicks go to a DelegatingListener built with 13 and this row.
        onPreferenceClickListener = DelegatingListener(13, this)
        viewModel.connectionStateOf(viewModel.macAddress).observe(lifecycleOwner) { state ->
            isEnabled = state == 2
        }
    }

    companion object {
        private const val TAG = "FreeDialogItem"
        private const val FEATURE_FREE_DIALOG = 21

        /** A click has already toggled the switch; its new state is sent. */
        @JvmStatic
        fun handlePreferenceClick(item: FreeDialogItem, preference: Preference): Boolean {
            // isChecked is read after the toggle, so it is the requested value. For example,
            // tapping a switch that is off gives true, and true is sent.
            val enabled = item.isChecked
            // A result goes to an EarphoneActionFunction holding the row, the requested value and
            // 3. An exception goes to a DetailErrorHandler holding the row, the value and 2.
            EarphoneRepository2.getInstance().setFeatureSwitch(FEATURE_FREE_DIALOG, enabled, item.mViewModel.macAddress)
                .thenAccept { status -> invokeAction(EarphoneActionFunction(item, enabled, 3), status) }
                .exceptionally { error -> DetailErrorHandler(item, enabled, 2).apply(error); null }
            return true
        }

        @JvmStatic
        fun invokeAction(action: EarphoneActionFunction, result: Any?) {
            action.invoke(result)
        }

        /** A rejected command puts the switch back, on the main thread. */
        @JvmStatic
        fun handleSetResult(item: FreeDialogItem, enabled: Boolean, status: EarphoneAddressStatus?): Any {
            // A null status or any non-zero setCommandStatus counts as a failure. For example,
            // requesting true and getting status 1 sets the switch back to false.
            if (status == null || status.setCommandStatus != 0) {
                LogUtil2.warn(TAG, "setFreeDialog failed, enabled=$enabled")
                // The result may arrive on another thread, so the revert of the switch widget is
                // posted to the main executor.
                MelodyThreads.MainThread.mainExecutor.execute { applyState(item, !enabled) }
            }
            return Unit
        }

        @JvmStatic
        fun handleSetError(item: FreeDialogItem, enabled: Boolean, error: Throwable?): Any? {
            LogUtil2.error(TAG, "setFreeDialog enabled=$enabled", error)
            // Any error reverts the switch to the state it had before the tap.
            MelodyThreads.MainThread.mainExecutor.execute { applyState(item, !enabled) }
            return null
        }

        @JvmStatic
        fun applyState(item: FreeDialogItem, enabled: Boolean) {
            item.isChecked = enabled
        }

        @JvmStatic
        fun updateSwitchState(item: FreeDialogItem, enabled: Boolean) {
            applyState(item, enabled)
        }

        /** The earphone reported its free conversation state (1 is on). */
        @JvmStatic
        fun onFreeDialogValueChanged(item: FreeDialogItem, state: Int): Any {
            // Any reported value other than 1 shows as off, including 0 and 2.
            applyState(item, state == 1)
            return Unit
        }
    }
}
