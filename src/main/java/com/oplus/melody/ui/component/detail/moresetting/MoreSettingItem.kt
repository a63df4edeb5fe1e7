package com.oplus.melody.ui.component.detail.moresetting

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import app.detail.listener.PreferenceClickListener
import app.melody.settings.SwitchCallback
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.DetailMainViewModel

/**
 * Detail row that opens the more settings screen; it is listed only when that screen has rows.
 */
class MoreSettingItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {

    init {
        setTitle(R.string.one_space_more_settings)
        onPreferenceClickListener = PreferenceClickListener(viewModel, context, 0)
        val statusCallback = SwitchCallback(4, this)
        viewModel.connectionStateOf(viewModel.macAddress).observe(lifecycleOwner) { state -> statusCallback.invoke(state) }
    }

    companion object {
        const val SMART_PLAY = "SmartPlayItem"
        const val CHANNEL_SWITCH = "ChannelSwitchItem"
        const val SWIFT_PAIR = "SwiftPairItem"
        const val RECONNECT_POPUP = "ReconnectPopupItem"
        const val TAP_LEVEL_SETTING = "TapLevelSettingItem"

        /** The rows of the more settings screen that the product config allows. */
        @JvmStatic
        fun getMoreSettingItems(config: WhitelistConfigDTO?, capabilities: List<*>?): List<String> {
            val function = config?.function ?: return emptyList()
            val items = ArrayList<String>()
            if (function.wearDetection == 1) {
                // Swapping the channels follows the wear state, so it comes with wear detection.
                items.add(SMART_PLAY)
                items.add(CHANNEL_SWITCH)
            }
            if (function.swiftPair == 1) {
                items.add(SWIFT_PAIR)
            }
            if (function.autoBTBond == 1) {
                items.add(RECONNECT_POPUP)
            }
            if (function.supportPinch == 1) {
                items.add(TAP_LEVEL_SETTING)
            }
            return items
        }

        @JvmStatic
        fun buildItems(config: WhitelistConfigDTO?, capabilities: List<*>?): List<String> =
            getMoreSettingItems(config, capabilities)

        /** Opens the more settings screen for the device of the detail page. */
        @JvmStatic
        fun onItemClick(context: Context, viewModel: DetailMainViewModel, preference: Preference): Boolean {
            val routeBuilder = RouteBuilder.create("/ui/more_setting")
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
        fun onStatusChanged(item: MoreSettingItem, state: Int?) {
            item.isEnabled = state == 2
        }
    }
}
