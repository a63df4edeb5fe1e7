package com.oplus.melody.ui.component.detail.deviceinfo

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import app.melody.settings.CallbackDispatcher
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.DetailMainViewModel

/**
 * Detail row that opens the device information screen.
 */
class DeviceInfoItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {
    private val mViewModel: DetailMainViewModel = viewModel

    init {
        setTitle(R.string.melody_ui_device_info_title)
        onPreferenceClickListener = CallbackDispatcher(10, this, context)
        viewModel.connectionStateOf(viewModel.macAddress).observe(lifecycleOwner) { state ->
            onDeviceStatusChanged(this, state ?: 0)
        }
    }

    companion object {
        /** Opens the device information screen for the device of the detail page. */
        @JvmStatic
        fun onDeviceInfoClick(item: DeviceInfoItem?, context: Context?, preference: Preference): Boolean {
            if (item == null || context == null) {
                return false
            }
            val viewModel = item.mViewModel
            val routeBuilder = RouteBuilder.create("/ui/device_info")
            routeBuilder.addExtra("device_mac_info", viewModel.macAddress)
            routeBuilder.addExtra("device_name", viewModel.deviceName)
            routeBuilder.addExtra("product_id", viewModel.productId)
            routeBuilder.addExtra("product_color", viewModel.productColor.toString())
            routeBuilder.addExtra("route_from", "DetailMainFragment")
            routeBuilder.navigate(context)
            return true
        }

        /** The row is usable only while the device's connection state is 2. */
        @JvmStatic
        fun onDeviceStatusChanged(item: DeviceInfoItem, status: Int): Any {
            item.isEnabled = status == 2
            return Unit
        }
    }
}
