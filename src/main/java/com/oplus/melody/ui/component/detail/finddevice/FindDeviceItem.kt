/*
 * Builds a detail row that opens the find-device screen. The click listener is set up in init, and
 * the companion's onItemClick performs the navigation. The route carries the device's address,
 * name, product id and color, plus the name of the page it came from.
 */
package com.oplus.melody.ui.component.detail.finddevice

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import app.detail2.DetailPreferenceClickListener

/**
 * Detail row that opens the find-earphones screen.
 */
class FindDeviceItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {

    init {
        setTitle(R.string.find_device_title)
        // Clicks go to the listener built here from this page's view model, the context and 2.
        onPreferenceClickListener = DetailPreferenceClickListener(viewModel, context, 2)
    }

    companion object {
        /** Opens the /ui/find_device screen for the device of the detail page. */
        @JvmStatic
        fun onItemClick(context: Context, viewModel: DetailMainViewModel, preference: Preference): Boolean {
            val routeBuilder = RouteBuilder.create("/ui/find_device")
            routeBuilder.addExtra("device_mac_info", viewModel.macAddress)
            routeBuilder.addExtra("device_name", viewModel.deviceName)
            routeBuilder.addExtra("product_id", viewModel.productId)
            // The color is sent in its string form, so the receiving screen reads it as a string
            // extra, not a number.
            routeBuilder.addExtra("product_color", viewModel.productColor.toString())
            // route_from names the detail page as the screen this one was opened from.
            routeBuilder.addExtra("route_from", "DetailMainFragment")
            routeBuilder.navigate(context)
            // Returning true marks the click as handled.
            return true
        }
    }
}
