package com.oplus.melody.ui.component.detail.functionintroductionguide

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import app.control.MultiCallbackAdapter
import app.featureinfo.TutorialGuideUtils
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import com.oplus.melody.ui.base.RouteBuilder

/** About row of the detail page that opens the tutorial of the earphone's functions. */
class FunctionIntroductionGuideItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {

    init {
        setTitle(R.string.melody_ui_function_introduction_guide_title)
        onPreferenceClickListener = MultiCallbackAdapter(this, viewModel, context, 0)
    }

    companion object {
        /**
         * Opens the functions tutorial for the device of the detail page, with the tutorial features
         * the device supports; with none there is no tutorial to open.
         */
        @JvmStatic
        fun onItemClick(item: FunctionIntroductionGuideItem, viewModel: DetailMainViewModel, context: Context, preference: Preference): Boolean {
            val features = TutorialGuideUtils.getSupportedFeatures(viewModel.productId, viewModel.deviceName, viewModel.macAddress)
            if (features.isEmpty()) {
                return true
            }
            val routeBuilder = RouteBuilder.create("/ui/tutorial_guide/functions")
            routeBuilder.addExtra("device_mac_info", viewModel.macAddress)
            routeBuilder.addExtra("device_name", viewModel.deviceName)
            routeBuilder.addExtra("product_id", viewModel.productId)
            routeBuilder.addExtra("product_color", viewModel.productColor.toString())
            routeBuilder.addExtra("route_from", "DetailMainFragment")
            routeBuilder.intent.putStringArrayListExtra("route_value", features)
            routeBuilder.navigate(context)
            return true
        }
    }
}
