package com.oplus.melody.ui.component.detail.speechperception

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import alverix.AlveRixState
import androidx.lifecycle.Transformations
import app.detail2.DetailPreferenceClickListener
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneDTO
/**
 * Detail row that opens the screen at /ui/speech_perception; usable while the earphone is connected.
 */
class SpeechPerceptionItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {
    private val mViewModel: DetailMainViewModel = viewModel

    init {
        setTitle(R.string.function_speech_perception)
        onPreferenceClickListener = DetailPreferenceClickListener(viewModel, context, 1)
        Transformations.map(viewModel.getEarphoneLiveData(viewModel.macAddress)) { earphone: EarphoneDTO -> AlveRixState(earphone) }
            .observe(lifecycleOwner) { state -> onAlveRixChanged(this, state) }
    }

    companion object {
        /** Opens the screen for the device of the detail page. */
        @JvmStatic
        fun open(context: Context, viewModel: DetailMainViewModel): Boolean {
            val routeBuilder = RouteBuilder.create("/ui/speech_perception")
            routeBuilder.addExtra("device_mac_info", viewModel.macAddress)
            routeBuilder.addExtra("device_name", viewModel.deviceName)
            routeBuilder.addExtra("product_id", viewModel.productId)
            routeBuilder.addExtra("product_color", viewModel.productColor.toString())
            routeBuilder.addExtra("route_from", "DetailMainFragment")
            routeBuilder.navigate(context)
            return true
        }

        @JvmStatic
        fun onItemClick(context: Context, viewModel: DetailMainViewModel, preference: Preference): Boolean =
            open(context, viewModel)

        /** Usable while connected; the summary says whether speech perception (AlveRix) is on. */
        @JvmStatic
        fun onAlveRixChanged(item: SpeechPerceptionItem, state: AlveRixState?): Any {
            if (state == null) {
                return Unit
            }
            LogUtil2.debug("SpeechPerceptionItem", describeState(state))
            item.isEnabled = state.connectionState == 2
            item.setSummary(if (state.status == 1) R.string.melody_ui_feature_on else R.string.melody_ui_feature_off)
            return Unit
        }

        @JvmStatic
        fun describeState(state: AlveRixState): String =
            "onAlveRixChanged address=" + LogUtil2.maskAddress(state.address) + ", status=" + state.status + ", connectionState=" + state.connectionState
    }
}
