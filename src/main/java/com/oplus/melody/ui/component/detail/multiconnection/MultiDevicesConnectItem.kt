/*
 * Builds the detail page row for the dual-device connection and keeps its summary and enabled
 * state in step with the earphone. The constructor observes the earphone at the detail page's
 * address and passes each value to onEarphoneChanged. That method enables the row only at
 * connection state 2 and shows on or off from obveToSwitchStatus. The switch handler shows the new
 * state at once, sends feature 17 to the earphone, and sets the summary back on the main thread if
 * the command fails. mAddress starts as the detail page's address; onAddressChanged can replace it
 * and rereads that earphone.
 */
package com.oplus.melody.ui.component.detail.multiconnection

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import app.async.MelodyThreads
import app.dispatch2.CallbackDispatcher
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.DetailMainViewModel

/**
 * Detail row of the dual-device connection (feature 17): shows whether it is on and opens the
 * multiple connection screen.
 */
class MultiDevicesConnectItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {
    /**
     * Read by the static click handler for the device name and product id it puts in the route.
     */
    private val mViewModel: DetailMainViewModel = viewModel
    private val mContext: Context = context

    /** The address the row shows; it follows the detail page's device. */
    var mAddress: String = viewModel.macAddress

    init {
        setTitle(R.string.melody_ui_multi_devices_connect_title)
        onPreferenceClickListener = CallbackDispatcher(1, this)
        // The observation stays on the detail page's address even if mAddress later changes
        // through onAddressChanged.
        viewModel.getEarphoneLiveData(viewModel.macAddress).observe(lifecycleOwner) { earphone ->
            onEarphoneChanged(this, earphone)
        }
    }

    companion object {
        private const val TAG = "MultiDevicesConnectItem"
        private const val FEATURE_MULTI_CONNECT = 17

        /** Opens the multiple connection screen of the device. */
        @JvmStatic
        fun onPreferenceClick(item: MultiDevicesConnectItem, preference: Preference?): Boolean {
            val viewModel = item.mViewModel
            val routeBuilder = RouteBuilder.create("/ui/multi_connect")
            // mAddress, not the view model's address, goes into the route, so the address set by
            // onAddressChanged is the one opened.
            routeBuilder.addExtra("device_mac_info", item.mAddress)
            routeBuilder.addExtra("device_name", viewModel.deviceName)
            routeBuilder.addExtra("product_id", viewModel.productId)
            routeBuilder.addExtra("route_from", "DetailMainFragment")
            routeBuilder.navigate(item.mContext)
            return true
        }

        /** The switch of the row turns the dual-device connection on or off. */
        @JvmStatic
        fun onConnectSwitchChanged(item: MultiDevicesConnectItem, source: Any?, checked: Boolean) {
            LogUtil2.debug(TAG, "onConnectSwitchChanged checked=$checked")
            // The summary changes before the earphone answers; it is set back only when the
            // command fails.
            showState(item, checked)
            // Success means a non-null status with setCommandStatus 0. An exception leaves result
            // null and so also reverts the summary. If setBooleanCommand returns null, the elvis
            // at the end reverts the summary right away. The callback runs on the main executor,
            // so the summary is only touched on the main thread.
            EarphoneRepository2.getInstance().setBooleanCommand(FEATURE_MULTI_CONNECT, checked, item.mAddress)
                ?.whenCompleteAsync({ result, _ ->
                    val status = result as EarphoneAddressStatus?
                    if (status == null || status.setCommandStatus != 0) {
                        LogUtil2.warn(TAG, "setMultiConnect failed, checked=$checked")
                        showState(item, !checked)
                    }
                }, MelodyThreads.MainThread.mainExecutor)
                ?: showState(item, !checked)
        }

        private fun showState(item: MultiDevicesConnectItem, on: Boolean) {
            item.setSummary(if (on) R.string.melody_ui_feature_on else R.string.melody_ui_feature_off)
        }

        @JvmStatic
        fun onEarphoneChanged(item: MultiDevicesConnectItem, earphone: EarphoneDTO?) {
            // With no earphone the row is disabled, and the summary keeps whatever it last showed.
            if (earphone == null) {
                item.isEnabled = false
                return
            }
            onConnectStateChanged(item, earphone.connectionState)
            // Only obveToSwitchStatus 1 shows on; any other value, including 0, shows off.
            showState(item, earphone.obveToSwitchStatus == 1)
        }

        @JvmStatic
        fun handleEarphoneResult(item: MultiDevicesConnectItem, earphone: EarphoneDTO?, error: Throwable?) {
            // On error the row keeps its current state, and the error is only logged.
            if (error != null) {
                LogUtil2.error(TAG, "getEarphone", error)
                return
            }
            onEarphoneChanged(item, earphone)
        }

        /** The row is usable only while the device's connection state is 2. */
        @JvmStatic
        fun onConnectStateChanged(item: MultiDevicesConnectItem, state: Int) {
            item.isEnabled = state == 2
        }

        @JvmStatic
        fun onAddressChanged(item: MultiDevicesConnectItem, address: String?) {
            // A null or empty address is ignored, so the row keeps its address and state.
            if (!address.isNullOrEmpty()) {
                item.mAddress = address
                onEarphoneChanged(item, resolveForAddress(item, address))
            }
        }

        @JvmStatic
        fun resolveForAddress(item: MultiDevicesConnectItem, address: String?): EarphoneDTO? {
            // A null address falls back to the row's current mAddress.
            return EarphoneRepository2.getInstance().getEarphoneByAddress(address ?: item.mAddress)
        }

        /** The row is let go: pending updates for it are dropped. */
        @JvmStatic
        fun handleRelease(item: MultiDevicesConnectItem) {
            // Removes every callback and message posted to the main handler with this row as the
            // token; posts made without that token are not affected.
            MelodyThreads.MainThread.handler.removeCallbacksAndMessages(item)
        }
    }
}
