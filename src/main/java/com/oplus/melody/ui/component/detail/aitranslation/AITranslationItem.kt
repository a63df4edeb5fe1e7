/*
 * A settings row that leads to the AI translation screen. The init block titles the row, sends
 * clicks to onItemClick and observes the device's connection state, passing each value to
 * onStatusChanged. A click navigates with the device's details as extras, then logs a click event
 * for the product and address.
 */
package com.oplus.melody.ui.component.detail.aitranslation

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import app.noise.init.SupportUtils
import app.util.SharedUtils

/**
 * The view model and lifecycle owner are used only in init: the click listener captures the view
 * model, and the observer is tied to the owner.
 */
class AITranslationItem(
    context: Context,
    detailMainViewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {

    companion object {
        const val ITEM_NAME = "AITranslationItem"
        const val TAG = "AITranslationItem"

        /**
         * Extras carry the device address, name, product id and color (as text), with the route
         * origin fixed to DetailMainFragment. True marks the click as handled.
         */
        @JvmStatic
        fun onItemClick(context: Context, viewModel: DetailMainViewModel, preference: Preference): Boolean {
            SupportUtils.getInstance()
            val routeBuilder = RouteBuilder.create("/ui/ai_translation")
            routeBuilder.addExtra("device_mac_info", viewModel.macAddress)
            routeBuilder.addExtra("device_name", viewModel.deviceName)
            routeBuilder.addExtra("product_id", viewModel.productId)
            routeBuilder.addExtra("product_color", viewModel.productColor.toString())
            routeBuilder.addExtra("route_from", "DetailMainFragment")
            routeBuilder.navigate(context)
            val productId = viewModel.productId
            val macAddress = viewModel.macAddress
            // The event uses id 67 and the track info of the earphone found under the same address
            // that was passed as an extra.
            SharedUtils.trackFunClick(67, productId, macAddress, EarphoneUtils.getTrackInfo(viewModel.getEarphone(macAddress)), "")
            return true
        }

        @JvmStatic
        fun onStatusChanged(item: AITranslationItem, state: Int) {
            // Each new value overwrites isEnabled, so a row enabled at 2 turns off again when any
            // later value differs.
            item.isEnabled = state == 2
        }
    }

    init {
        setTitle(R.string.melody_ui_translation_setting_title)
        setOnPreferenceClickListener { onItemClick(context, detailMainViewModel, it) }
        // The item is only usable while the state reported for the device is 2
        detailMainViewModel.connectionStateOf(detailMainViewModel.macAddress).observe(lifecycleOwner) { state ->
            onStatusChanged(this, state)
        }
    }
}
