/*
 * Shows a switch row for the earphone's long power mode, feature 23, kept in step with the
 * earphone record of the detail page's address. Each record enables the row only when
 * connectionState is 2 and checks it only when longPowerModeStatus is 1. In onSwitchChange,
 * turning the switch off is sent at once. Turning it on opens a confirmation dialog and leaves the
 * switch off until the positive button calls setMode. setMode sends the command and hands the
 * result to InvokeTransformer and a failure to ThrowableHandler; onSetModeResult and
 * onSetModeError put the switch back on the main thread when the command is rejected or fails.
 */
package com.oplus.melody.ui.component.detail.longpower

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import app.async.MelodyThreads
import app.detail.DetailItemCallback
import app.dispatch.DialogClickListener
import app.dispatch.InvokeTransformer
import app.dispatch.ThrowableHandler
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import app.dispatch.MultiActionListener

/**
 * Detail row with the extended battery (long power) mode switch, feature 23. Turning it on asks
 * for confirmation first.
 */
class LongPowerItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUISwitchPreference(context) {
    /**
     * Gives the address for the feature command.
     */
    private val mViewModel: DetailMainViewModel = viewModel
    /**
     * Used only to build the confirmation dialog.
     */
    private val mContext: Context = context

    /** The confirmation dialog while it is shown. */
    var mDialog: AlertDialog? = null

    init {
        setTitle(R.string.melody_ui_long_power_title)
        // Not persisted, so the checked state comes only from the earphone record.
        isPersistent = false
        onPreferenceChangeListener = MultiActionListener(0, this)
        // The observer is tied to lifecycleOwner and updates both flags on every record.
        viewModel.getEarphoneLiveData(viewModel.macAddress).observe(lifecycleOwner) { earphone ->
            isEnabled = earphone.connectionState == 2
            onLongPowerStateChanged(this, earphone.longPowerModeStatus)
        }
    }

    companion object {
        private const val TAG = "LongPowerItem"
        private const val FEATURE_LONG_POWER = 23

        /** On asks first; off is sent at once. */
        @JvmStatic
        fun onSwitchChange(item: LongPowerItem, preference: Preference, newValue: Any?): Boolean {
            // A switch preference reports a Boolean; any other type would throw here.
            val enabled = newValue as Boolean
            // Turning off needs no confirmation, and returning true shows the switch off before
            // the earphone answers.
            if (!enabled) {
                setMode(item, false)
                return true
            }
            // A dialog that is already showing is not stacked.
            if (item.mDialog?.isShowing != true) {
                // The dismiss listener clears mDialog, so a later toggle can build a new dialog.
                item.mDialog = AlertDialog.Builder(item.mContext)
                    .setMessage(R.string.melody_ui_long_power_dialog_message)
                    .setPositiveButton(android.R.string.ok, DialogClickListener(item, true, 0))
                    .setNegativeButton(android.R.string.cancel, DialogClickListener(item, false, 0))
                    .setOnDismissListener { item.mDialog = null }
                    .show()
            }
            // Returning false keeps the switch off until the dialog confirms.
            return false
        }

        @JvmStatic
        fun onDialogClick(item: LongPowerItem, enable: Boolean, dialog: DialogInterface, which: Int) {
            // Only the positive button of the dialog built with true turns the mode on. The
            // checked flag is set by hand because the change was refused, and setting isChecked
            // does not call the change listener, so no second dialog opens.
            if (which == DialogInterface.BUTTON_POSITIVE && enable) {
                item.isChecked = true
                setMode(item, true)
            }
            dialog.dismiss()
        }

        /**
         * Sends feature 23 for the address; InvokeTransformer and ThrowableHandler are both built
         * with this item, the requested value and index 0.
         */
        private fun setMode(item: LongPowerItem, enabled: Boolean) {
            EarphoneRepository2.getInstance().setFeatureSwitch(FEATURE_LONG_POWER, enabled, item.mViewModel.macAddress)
                .thenApply { status -> InvokeTransformer(item, enabled, 0).invoke(status) }
                .exceptionally { error -> ThrowableHandler(item, enabled, 0).apply(error) }
        }

        /** A rejected command puts the switch back, on the main thread. */
        @JvmStatic
        fun onSetModeResult(item: LongPowerItem, enabled: Boolean, status: EarphoneAddressStatus?): Any {
            // A null status or any nonzero setCommandStatus counts as rejected; for example,
            // enabling with setCommandStatus 2 unchecks the row. The update is posted because the
            // future may complete off the main thread.
            if (status == null || status.setCommandStatus != 0) {
                LogUtil2.warn(TAG, "setLongPowerMode failed, enabled=$enabled")
                MelodyThreads.MainThread.mainExecutor.execute { onModeStateChanged(item, !enabled) }
            }
            return Unit
        }

        @JvmStatic
        fun onSetModeError(item: LongPowerItem, enabled: Boolean, error: Throwable?): Any? {
            LogUtil2.error(TAG, "setLongPowerMode enabled=$enabled", error)
            // Any failure reverts the switch to !enabled on the main thread and returns null for
            // the future.
            MelodyThreads.MainThread.mainExecutor.execute { onModeStateChanged(item, !enabled) }
            return null
        }

        @JvmStatic
        fun onModeStateChanged(item: LongPowerItem, enabled: Boolean) {
            // Setting isChecked directly does not call the change listener, so a revert sends no
            // new command.
            item.isChecked = enabled
        }

        @JvmStatic
        fun applyState(item: LongPowerItem, enabled: Boolean) {
            onModeStateChanged(item, enabled)
        }

        @JvmStatic
        fun onLongPowerStateChanged(item: LongPowerItem, state: Int?): Any {
            // A null state or any value other than 1 unchecks the row.
            item.isChecked = state == 1
            return Unit
        }

        @JvmStatic
        fun handleValueChanged(callback: DetailItemCallback, value: Any?) {
            // Forwards the value to the callback unchanged.
            callback.onValueChanged(value)
        }
    }
}
