/*
 * A jump row on the device detail page that leads to the voice command screen. Taps are handled by
 * a PreferenceClickListener built from the view model. The row is enabled or disabled by the
 * connection state LiveData for the view model's address, for as long as the lifecycle owner is
 * active. onItemClick builds the route with the device's address, name, product id and colour,
 * then navigates to it.
 */
package com.oplus.melody.ui.component.detail.voiceassist

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import app.detail.listener.PreferenceClickListener

/**
 * Detail row that opens the voice command screen.
 */
class VoiceCommandItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {

    init {
        setTitle(R.string.function_voice_command)
        onPreferenceClickListener = PreferenceClickListener(viewModel, context, 3)
        // Every emitted state goes through onVoiceCommandStateChanged, so any value other than 2,
        // null included, disables the row.
        viewModel.connectionStateOf(viewModel.macAddress).observe(lifecycleOwner) { state ->
            onVoiceCommandStateChanged(this, state)
        }
    }

    companion object {
        /** Opens the /ui/voice_assist/voice_command screen for the device of the detail page. */
        @JvmStatic
        fun onItemClick(context: Context, viewModel: DetailMainViewModel, preference: Preference): Boolean {
            val routeBuilder = RouteBuilder.create("/ui/voice_assist/voice_command")
            routeBuilder.addExtra("device_mac_info", viewModel.macAddress)
            routeBuilder.addExtra("device_name", viewModel.deviceName)
            routeBuilder.addExtra("product_id", viewModel.productId)
            // The colour goes as its string form, so the screen must read it as a string extra.
            routeBuilder.addExtra("product_color", viewModel.productColor.toString())
            routeBuilder.addExtra("route_from", "DetailMainFragment")
            routeBuilder.navigate(context)
            // True marks the click as handled.
            return true
        }

        /** The row is usable only while the device's connection state is 2. */
        @JvmStatic
        fun onVoiceCommandStateChanged(item: VoiceCommandItem, state: Int?) {
            item.isEnabled = state == 2
        }
    }
}
