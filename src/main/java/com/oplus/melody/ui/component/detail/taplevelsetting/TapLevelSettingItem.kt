/*
 * Shows the tap sensitivity entry on the more settings page. The click listener is built from the
 * view model and context, and each value from the connection state stream goes to a callback made
 * for this item. onItemClick builds the route to /ui/tap_level_setting with the device address,
 * name, product id and the route origin as extras.
 */
package com.oplus.melody.ui.component.detail.taplevelsetting

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import app.callback2.CallbackDispatcher
import app.melody.settings.SwitchCallback
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.moresetting.MoreSettingViewModel

/**
 * More settings row that opens the tap sensitivity screen.
 */
class TapLevelSettingItem(
    context: Context,
    viewModel: MoreSettingViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {

    init {
        // A fixed key, so the row can be found by key on the preference screen.
        key = "TapLevelSettingItem"
        setTitle(R.string.melody_ui_tap_level_setting_title)
        onPreferenceClickListener = CallbackDispatcher(5, viewModel, context)
        val statusCallback = SwitchCallback(17, this)
        // Every connection state emission is passed to the callback unchanged.
        viewModel.getConnectionState().observe(lifecycleOwner) { state -> statusCallback.invoke(state) }
    }

    companion object {
        /** Opens the tap sensitivity screen for the device of the page. */
        @JvmStatic
        fun onItemClick(viewModel: MoreSettingViewModel, context: Context, preference: Preference): Boolean {
            val routeBuilder = RouteBuilder.create("/ui/tap_level_setting")
            routeBuilder.addExtra("device_mac_info", viewModel.address)
            routeBuilder.addExtra("device_name", viewModel.deviceName)
            routeBuilder.addExtra("product_id", viewModel.productId)
            routeBuilder.addExtra("route_from", "MoreSettingFragment")
            routeBuilder.navigate(context)
            // The click is always reported as handled once navigation has been requested.
            return true
        }

        /** The row is usable only while the device's connection state is 2. */
        @JvmStatic
        fun onStatusChanged(item: TapLevelSettingItem, state: Int) {
            item.isEnabled = state == 2
        }
    }
}
