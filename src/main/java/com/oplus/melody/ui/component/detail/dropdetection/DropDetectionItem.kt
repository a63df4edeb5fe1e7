package com.oplus.melody.ui.component.detail.dropdetection

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.DetailMainViewModel

/**
 * Detail row that opens the screen at /ui/drop_detection; usable while the earphone is connected.
 */
class DropDetectionItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {
    private val mViewModel: DetailMainViewModel = viewModel

    init {
        setTitle(R.string.drop_detection_title)
        setOnPreferenceClickListener { open(context, viewModel) }
        viewModel.connectionStateOf(viewModel.macAddress).observe(lifecycleOwner) { state -> onDropStatusChanged(this, state ?: 0) }
    }

    companion object {
        /** Opens the screen for the device of the detail page. */
        @JvmStatic
        fun open(context: Context, viewModel: DetailMainViewModel): Boolean {
            val routeBuilder = RouteBuilder.create("/ui/drop_detection")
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
        fun onDropStatusChanged(item: DropDetectionItem, state: Int): Any {
            item.isEnabled = state == 2
            return Unit
        }
    }
}
