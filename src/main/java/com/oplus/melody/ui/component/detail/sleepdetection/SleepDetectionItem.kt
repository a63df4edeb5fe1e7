/*
 * A clickable row for the sleep mode feature that is enabled only while the observed connection
 * state of the view model's device equals 2. Clicking it opens the sleep detection route with the
 * device's address, name, product id, color and origin as extras, then records a click tracking
 * event.
 */
package com.oplus.melody.ui.component.detail.sleepdetection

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
 * 睡眠检测功能项
 */
public class SleepDetectionItem(context: Context, viewModel: DetailMainViewModel, lifecycleOwner: LifecycleOwner) :
    COUIJumpPreference(context) {

    /**
     * The listener and observer are set up once, at construction; the observer is tied to
     * lifecycleOwner, so enabled-state updates stop with that lifecycle.
     */
    init {
        setTitle(R.string.melody_common_sleeping_mode)
        setSummary(R.string.melody_sleep_detect_item_summary)

        onPreferenceClickListener = Preference.OnPreferenceClickListener { preference: Preference ->
            return@OnPreferenceClickListener handlePreferenceClick(viewModel, context, preference)
        }

        // 仅在连接状态为 2 时可用
        viewModel.connectionStateOf(viewModel.macAddress).observe(lifecycleOwner) { state: Int ->
            updateEnabled(this, state)
        }
    }

    public companion object {
        public const val ITEM_NAME: String = "SleepDetectionItem"
        public const val TAG: String = "SleepDetectionItem"

        @JvmStatic
        fun updateEnabled(preference: SleepDetectionItem, state: Int) {
            // Any state other than 2 disables the row, so a click cannot start navigation then.
            preference.setEnabled(state == 2)
        }

        private fun handlePreferenceClick(
            viewModel: DetailMainViewModel,
            context: Context,
            preference: Preference
        ): Boolean {
            SupportUtils.getInstance()
            val route = RouteBuilder.create("/ui/sleep_detection")
            route.addExtra("device_mac_info", viewModel.macAddress)
            route.addExtra("device_name", viewModel.deviceName)
            route.addExtra("product_id", viewModel.productId)
            // The color goes out as its string form, so the receiver gets it as a String extra.
            route.addExtra("product_color", viewModel.productColor.toString())
            route.addExtra("route_from", "DetailMainFragment")
            route.navigate(context)
            // Tracking runs after navigate has been called, with an empty final argument.
            SharedUtils.trackFunClick(
                103,
                viewModel.productId,
                viewModel.macAddress,
                EarphoneUtils.getTrackInfo(viewModel.getEarphone(viewModel.macAddress)),
                ""
            )
            // Returning true marks the click as handled.
            return true
        }
    }
}
