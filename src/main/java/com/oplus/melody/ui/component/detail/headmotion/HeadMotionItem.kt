package com.oplus.melody.ui.component.detail.headmotion

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import app.melody.settings.CallbackDispatcher
/**
 * Detail row that opens the screen at /ui/head_motion; usable while the earphone is connected.
 */
class HeadMotionItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {
    private val mViewModel: DetailMainViewModel = viewModel

    init {
        setTitle(R.string.melody_ui_head_motion_title)
        onPreferenceClickListener = CallbackDispatcher(18, this, context)
        viewModel.connectionStateOf(viewModel.macAddress).observe(lifecycleOwner) { state -> onHeadMotionStateChanged(this, state) }
    }

    companion object {
        /** Opens the screen for the device of the detail page. */
        @JvmStatic
        fun open(context: Context, viewModel: DetailMainViewModel): Boolean {
            val routeBuilder = RouteBuilder.create("/ui/head_motion")
            routeBuilder.addExtra("device_mac_info", viewModel.macAddress)
            routeBuilder.addExtra("device_name", viewModel.deviceName)
            routeBuilder.addExtra("product_id", viewModel.productId)
            routeBuilder.addExtra("product_color", viewModel.productColor.toString())
            routeBuilder.addExtra("route_from", "DetailMainFragment")
            routeBuilder.navigate(context)
            return true
        }

        @JvmStatic
        fun onHeadMotionClick(item: HeadMotionItem?, context: Context?, preference: Preference): Boolean {
            if (item == null || context == null) {
                return false
            }
            return open(context, item.mViewModel)
        }

        /** The row is usable only while the device's connection state is 2. */
        @JvmStatic
        fun onHeadMotionStateChanged(item: HeadMotionItem, state: Int?): Any {
            item.isEnabled = state == 2
            return Unit
        }
    }
}
