package com.oplus.melody.ui.component.detail.zenmode

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import com.oplus.melody.common.util.LogUtil2
import zenmodedata.ZenModeVO
/**
 * Detail row that opens the zen mode screen (/ui/zen_mode/main); usable while the earphone is connected.
 */
class ZenModeItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {
    private val mViewModel: DetailMainViewModel = viewModel

    init {
        setTitle(R.string.melody_ui_zen_mode_main_title)
        setOnPreferenceClickListener { open(context, viewModel) }
        viewModel.getEarphoneLiveData(viewModel.macAddress).observe(lifecycleOwner) { earphone -> onZenModeChanged(this, ZenModeVO(earphone)) }
    }

    companion object {
        /** Opens the screen for the device of the detail page. */
        @JvmStatic
        fun open(context: Context, viewModel: DetailMainViewModel): Boolean {
            val routeBuilder = RouteBuilder.create("/ui/zen_mode/main")
            routeBuilder.addExtra("device_mac_info", viewModel.macAddress)
            routeBuilder.addExtra("device_name", viewModel.deviceName)
            routeBuilder.addExtra("product_id", viewModel.productId)
            routeBuilder.addExtra("product_color", viewModel.productColor.toString())
            routeBuilder.addExtra("route_from", "DetailMainFragment")
            routeBuilder.navigate(context)
            return true
        }

        /** The row follows the zen mode state of the earphone: usable while connected. */
        @JvmStatic
        fun onZenModeChanged(item: ZenModeItem, vo: ZenModeVO?): Any {
            LogUtil2.debug("ZenModeItem", "onZenModeChanged $vo")
            item.isEnabled = vo?.connectionState == 2
            return Unit
        }

        @JvmStatic
        fun describeViewModel(viewModel: DetailMainViewModel): String =
            "ZenModeItem address=" + LogUtil2.maskAddress(viewModel.macAddress) + ", productId=" + viewModel.productId
    }
}
