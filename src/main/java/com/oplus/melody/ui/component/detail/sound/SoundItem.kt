package com.oplus.melody.ui.component.detail.sound

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import app.melody.dispatch.MelodyActionHandler
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.DetailMainViewModel

/**
 * Detail row that opens the sound screen (sound categories and the sounds to play).
 */
class SoundItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {
    private val mViewModel: DetailMainViewModel = viewModel

    init {
        setTitle(R.string.melody_ui_sound_title)
        onPreferenceClickListener = MelodyActionHandler(3, this, context)
        viewModel.connectionStateOf(viewModel.macAddress).observe(lifecycleOwner) { state ->
            onSoundStateChanged(this, state ?: 0)
        }
    }

    companion object {
        /** Opens the sound screen for the device of the detail page. */
        @JvmStatic
        fun handleClick(item: SoundItem, context: Context, preference: Preference): Boolean {
            val viewModel = item.mViewModel
            val routeBuilder = RouteBuilder.create("/ui/sound")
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
        fun onSoundStateChanged(item: SoundItem, state: Int): Any {
            item.isEnabled = state == 2
            return Unit
        }
    }
}
