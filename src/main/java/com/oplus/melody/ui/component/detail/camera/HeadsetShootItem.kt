/*
 * Builds a jump row on the detail page that opens the /ui/headset_shoot screen for the page's
 * device. The constructor sets the texts, a click listener built from the view model and context,
 * and an observer on the device's connection state. The click and state behaviour live in static
 * companion functions that take the view model or the row explicitly.
 */
package com.oplus.melody.ui.component.detail.camera

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import app.detail.listener.PreferenceClickListener
import app.devicecard.ObserverDispatcher

/**
 * Detail row that opens the earbud photo screen.
 */
class HeadsetShootItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {

    init {
        setTitle(R.string.melody_ui_headset_shoot_title)
        setSummary(R.string.headset_shoot_info)
        onPreferenceClickListener = PreferenceClickListener(viewModel, context, 2)
        // The observer is bound to lifecycleOwner, so it stops once that owner is destroyed.
        viewModel.connectionStateOf(viewModel.macAddress).observe(lifecycleOwner, ObserverDispatcher(18, this))
    }

    companion object {
        /** Opens the /ui/headset_shoot screen for the device of the detail page. */
        @JvmStatic
        fun onItemClick(context: Context, viewModel: DetailMainViewModel, preference: Preference): Boolean {
            // Every extra is a string; productColor goes through toString(), so a color of 3 is
            // sent as "3".
            val routeBuilder = RouteBuilder.create("/ui/headset_shoot")
            routeBuilder.addExtra("device_mac_info", viewModel.macAddress)
            routeBuilder.addExtra("device_name", viewModel.deviceName)
            routeBuilder.addExtra("product_id", viewModel.productId)
            routeBuilder.addExtra("product_color", viewModel.productColor.toString())
            routeBuilder.addExtra("route_from", "DetailMainFragment")
            routeBuilder.navigate(context)
            // Returning true tells the preference framework the click was handled.
            return true
        }

        /** The row is usable only while the device's connection state is 2. */
        @JvmStatic
        fun onConnectionStateChanged(item: HeadsetShootItem, state: Int?) {
            // A null state or any other value, such as 1, disables the row.
            item.isEnabled = state == 2
        }
    }
}
