/*
 * Shows a jump row on the detail page that opens the /ui/lab route for the page's device. The row
 * is usable only while that device's observed connection state is 2. The click listener is a
 * CallbackDispatcher built with index 0, this row and the context. onLabClick fills the route with
 * the device's address, name, product id and color, and names the detail page as the source.
 */
package com.oplus.melody.ui.component.detail.lab

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import app.melody.settings.CallbackDispatcher

/**
 * Detail row that opens the lab screen.
 */
class LabItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {
    private val mViewModel: DetailMainViewModel

    init {
        mViewModel = viewModel
        setTitle(R.string.melody_common_lab_title)
        onPreferenceClickListener = CallbackDispatcher(0, this, context)
        // The observer is tied to lifecycleOwner, so the enabled flag follows the connection until
        // that owner is destroyed.
        viewModel.connectionStateOf(viewModel.macAddress).observe(lifecycleOwner) { state ->
            onLabStatusChanged(this, state)
        }
    }

    companion object {
        /** Opens the lab screen for the device of the detail page; a missing item or context does nothing. */
        @JvmStatic
        fun onLabClick(item: LabItem?, context: Context?, preference: Preference): Boolean {
            // Without an item or context the click is not consumed.
            if (item == null || context == null) {
                return false
            }
            val viewModel = item.mViewModel
            val routeBuilder = RouteBuilder.create("/ui/lab")
            routeBuilder.addExtra("device_mac_info", viewModel.macAddress)
            routeBuilder.addExtra("device_name", viewModel.deviceName)
            routeBuilder.addExtra("product_id", viewModel.productId)
            // The color goes as its string form, as every extra here is a string.
            routeBuilder.addExtra("product_color", viewModel.productColor.toString())
            routeBuilder.addExtra("route_from", "DetailMainFragment")
            routeBuilder.navigate(context)
            return true
        }

        /** The row is usable only while the device's connection state is 2. */
        @JvmStatic
        fun onLabStatusChanged(item: LabItem, state: Int?) {
            // A null state or any value other than 2 disables the row.
            item.isEnabled = state == 2
        }
    }
}
