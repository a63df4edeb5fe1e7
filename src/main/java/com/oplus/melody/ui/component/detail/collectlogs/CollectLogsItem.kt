/*
 * Drives a jump row on the detail page for earphone log collection: its summary reads on or off,
 * and it is enabled only while the earphone's connection state is 2. Most behaviour lives in
 * static companion functions that take the row explicitly. updateChecked changes mChecked and the
 * summary together, and the switch, failure and monitor paths all go through it. Toggling log
 * saving sets feature 30 on the earphone and shows the new state at once. handleSwitchResult puts
 * the old state back when the command fails.
 */
package com.oplus.melody.ui.component.detail.collectlogs

import android.content.Context
import android.widget.CompoundButton
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import app.melody.dispatch.CallbackDispatcher2
import app.melody.settings.CallbackDispatcher
import app.async.MelodyThreads
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import velrivio.VelriVioResultHandler

/**
 * Detail row of the earphone log collection: shows whether the earphone saves logs (feature 30)
 * and opens the collected logs page.
 */
class CollectLogsItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {
    /**
     * Kept so the static companion functions can reach the page's address, product and name
     * through the row.
     */
    private val mViewModel: DetailMainViewModel = viewModel
    private val mContext: Context = context

    /** Whether the earphone saves logs, as last set or reported. */
    var mChecked = false

    /** The log monitor state last reported (1 while logs are being collected). */
    var mMonitorState: Int? = null

    /**
     * Read from the view model on each access, so it follows the view model's current address.
     */
    val address: String
        get() = mViewModel.macAddress

    init {
        setTitle(R.string.melody_ui_collect_logs_title)
        onPreferenceClickListener = CallbackDispatcher(5, this, context)
        // Only enablement follows the earphone here; the checked state changes through the switch
        // and monitor paths.
        viewModel.getEarphoneLiveData(viewModel.macAddress).observe(lifecycleOwner) { earphone ->
            onEarphoneChanged(this, earphone)
        }
    }

    companion object {
        private const val TAG = "CollectLogsItem"
        private const val FEATURE_SAVE_LOG = 30

        /** Opens the collected logs page of the device. */
        @JvmStatic
        fun onCollectLogsClick(context: Context?, item: CollectLogsItem?, preference: Preference): Boolean {
            // Without a context or a row nothing opens, and false reports the click as unhandled.
            if (context == null || item == null) {
                return false
            }
            val routeBuilder = RouteBuilder.create("/collect_logs/main")
            routeBuilder.addExtra("device_mac_info", item.address)
            routeBuilder.addExtra("product_id", item.mViewModel.productId)
            routeBuilder.addExtra("device_name", item.mViewModel.deviceName)
            routeBuilder.navigate(context)
            return true
        }

        /** The switch of the page turns log saving on or off on the earphone. */
        @JvmStatic
        fun onSwitchChanged(item: CollectLogsItem, button: CompoundButton?, checked: Boolean) {
            LogUtil2.debug(TAG, describe(item, "onSwitchChanged checked=$checked"))
            // The summary changes before the command is sent, so the row shows the requested state
            // at once.
            updateChecked(item, checked)
            // The result is handled on the main thread's executor, where the row's views may be
            // changed.
            EarphoneRepository2.getInstance().setFeatureSwitch(FEATURE_SAVE_LOG, checked, item.address)
                .whenCompleteAsync({ status, _ -> VelriVioResultHandler(item, checked, 1).invoke(status) },
                    MelodyThreads.MainThread.mainExecutor)
        }

        /** A failed command puts the state back. */
        @JvmStatic
        fun handleSwitchResult(item: CollectLogsItem, enabled: Boolean, status: EarphoneAddressStatus?): Any {
            // A null status counts as a failure, like any non-zero setCommandStatus; turning on
            // with status 5, for example, puts the row back to off.
            if (status == null || status.setCommandStatus != 0) {
                LogUtil2.warn(TAG, "setSaveLog failed, enabled=$enabled")
                updateChecked(item, !enabled)
            }
            return Unit
        }

        @JvmStatic
        fun updateChecked(item: CollectLogsItem, checked: Boolean) {
            item.mChecked = checked
            item.setSummary(if (checked) R.string.melody_ui_feature_on else R.string.melody_ui_feature_off)
        }

        @JvmStatic
        fun updateSwitchState(item: CollectLogsItem, checked: Boolean) {
            updateChecked(item, checked)
        }

        @JvmStatic
        fun onLogMonitorStateChanged(item: CollectLogsItem, state: Int?): Any {
            LogUtil2.debug(TAG, buildMessage(item, state))
            item.mMonitorState = state
            // Only state 1 shows as on; null or any other value shows off.
            updateChecked(item, state == 1)
            return Unit
        }

        @JvmStatic
        fun onEarphoneChanged(item: CollectLogsItem, earphone: EarphoneDTO?): Any {
            // A null earphone disables the row, as does any connection state other than 2.
            item.isEnabled = earphone != null && earphone.connectionState == 2
            return Unit
        }

        @JvmStatic
        fun onEarphoneChanged(item: CollectLogsItem, earphone: EarphoneDTO?, error: Throwable?): Any {
            // On an error the row keeps its current enabled state.
            if (error != null) {
                LogUtil2.error(TAG, "getEarphone", error)
                return Unit
            }
            return onEarphoneChanged(item, earphone)
        }

        @JvmStatic
        fun onDeviceInfoChanged(item: CollectLogsItem, info: Any?): Any {
            // The info argument is ignored; the earphone is read anew from the repository by
            // address.
            return onEarphoneChanged(item, EarphoneRepository2.getInstance().getEarphoneByAddress(item.address))
        }

        @JvmStatic
        fun onValueChanged(item: CollectLogsItem, value: String?) {
            // A null value leaves the current summary as it is.
            if (value != null) {
                item.summary = value
            }
        }

        /** Reads the earphone again a moment after a change. */
        @JvmStatic
        fun onDelayedUpdate(item: CollectLogsItem) {
            onDeviceInfoChanged(item, null)
        }

        /** The row is let go: pending updates for it are dropped. */
        @JvmStatic
        fun handleRelease(item: CollectLogsItem) {
            // Removes every callback and message on the main handler posted with this row as
            // token; those posted with other tokens stay.
            MelodyThreads.MainThread.handler.removeCallbacksAndMessages(item)
        }

        @JvmStatic
        fun handleIndexedResult(item: CollectLogsItem, index: Int, passed: Boolean) {
            LogUtil2.debug(TAG, describe(item, "handleIndexedResult index=$index passed=$passed"))
            // Only a passed result opens the logs page, with the row passed as both item and
            // preference.
            if (passed) {
                onCollectLogsClick(item.mContext, item, item)
            }
        }

        @JvmStatic
        fun invokeCollectCallback(callback: CallbackDispatcher2, result: Any?, error: Any?) {
            callback.invoke(result, error)
        }

        @JvmStatic
        fun buildMessage(item: CollectLogsItem, state: Int?): String =
            "onLogMonitorStateChanged state=$state, " + describe(item, "")

        /**
         * The address is masked before it goes into the log text.
         */
        @JvmStatic
        fun describe(item: CollectLogsItem, message: String): String =
            message + " address=" + LogUtil2.maskAddress(item.address) + ", checked=" + item.mChecked
    }
}
