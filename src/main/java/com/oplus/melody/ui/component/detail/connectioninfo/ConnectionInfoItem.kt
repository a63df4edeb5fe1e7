package com.oplus.melody.ui.component.detail.connectioninfo

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.bluetooth5.BluetoothService2
import app.detail.ConnectionStateSnapshot
import com.coui.appcompat.preference.COUIPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.ui.component.detail.DetailMainViewModel

/**
 * Battery row of the detail page (whitelist batteryInfo): the earphone's connection state as its
 * title and the known battery levels (left, right, box) as its summary.
 */
class ConnectionInfoItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIPreference(context) {

    /** The address of the earphone this row shows. */
    val address: String? = viewModel.macAddress

    /** The other earphone of this one's LE Audio group, as applyDevices last found it. */
    var groupOtherAddress: String? = null

    init {
        isSelectable = false
        viewModel.getEarphoneLiveData(viewModel.macAddress).observe(lifecycleOwner) { earphone ->
            if (earphone != null) {
                title = buildConnectionInfo(ConnectionStateSnapshot(earphone))
                summary = EarphoneUtils.formatBatteries(earphone, " / ")
            }
        }
    }

    companion object {
        /**
         * Looks up the other earphone of the item's LE Audio group in service and keeps it on the
         * item; null without a service or a group.
         */
        @JvmStatic
        fun applyDevices(item: ConnectionInfoItem, service: BluetoothService2?): String? {
            item.groupOtherAddress = service?.getGroupOtherDevice(item.address)
            return item.groupOtherAddress
        }

        /**
         * The text of the earphone's connection state: SPP devices by their own state, others by
         * the headset profile; 2 is connected and 1 connecting.
         */
        @JvmStatic
        fun buildConnectionInfo(snapshot: ConnectionStateSnapshot): String {
            val state = if (snapshot.getIsSpp()) snapshot.getConnectionState() else snapshot.getHeadsetConnectionState()
            val resId = when (state) {
                2 -> R.string.melody_common_connected
                1 -> R.string.melody_ui_connecting
                else -> R.string.melody_ui_not_connected
            }
            return AppContext.context.getString(resId)
        }
    }
}
