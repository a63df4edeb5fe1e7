package com.oplus.melody.ui.component.detail.fitdetection

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import app.earphone.ui.DelegatingListener
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.DetailMainViewModel

/**
 * Detail row that opens the ear tip fit test; usable while the earphone is connected.
 */
class FitDetectionItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {
    private val mViewModel: DetailMainViewModel = viewModel
    private val mContext: Context = context

    /** The device info last reported for the row's earphone. */
    var mDeviceInfo: Any? = null

    init {
        setTitle(R.string.melody_ui_fit_detection_title)
        onPreferenceClickListener = DelegatingListener(11, this)
        viewModel.connectionStateOf(viewModel.macAddress).observe(lifecycleOwner) { state ->
            onStateChanged(this, state ?: 0)
        }
    }

    companion object {
        private const val TAG = "FitDetectionItem"

        /** Opens the fit test for the device of the detail page. */
        @JvmStatic
        fun handlePreferenceClick(item: FitDetectionItem, preference: Preference?): Boolean {
            val viewModel = item.mViewModel
            val routeBuilder = RouteBuilder.create("/ui/fit_detection")
            routeBuilder.addExtra("device_mac_info", viewModel.macAddress)
            routeBuilder.addExtra("device_name", viewModel.deviceName)
            routeBuilder.addExtra("product_id", viewModel.productId)
            routeBuilder.addExtra("product_color", viewModel.productColor.toString())
            routeBuilder.addExtra("route_from", "DetailMainFragment")
            routeBuilder.navigate(item.mContext)
            return true
        }

        @JvmStatic
        fun handleIndexedResult(item: FitDetectionItem, index: Int, passed: Boolean) {
            LogUtil2.debug(TAG, buildStatusLog(item, "handleIndexedResult index=$index passed=$passed"))
            if (passed) {
                handlePreferenceClick(item, null)
            }
        }

        /** The row is usable only while the device's connection state is 2. */
        @JvmStatic
        fun onStateChanged(item: FitDetectionItem, state: Int): Any {
            item.isEnabled = state == 2
            return Unit
        }

        @JvmStatic
        fun onEarphoneChanged(item: FitDetectionItem, earphone: EarphoneDTO?) {
            onStateChanged(item, earphone?.connectionState ?: 0)
        }

        @JvmStatic
        fun onEarphoneUpdated(item: FitDetectionItem, earphone: EarphoneDTO?, error: Throwable?) {
            if (error != null) {
                LogUtil2.error(TAG, "getEarphone", error)
                return
            }
            onEarphoneChanged(item, earphone)
        }

        @JvmStatic
        fun onDeviceInfoChanged(item: FitDetectionItem, info: Any?) {
            item.mDeviceInfo = info
            onEarphoneChanged(item, EarphoneRepository2.getInstance().getEarphoneByAddress(item.mViewModel.macAddress))
        }

        /** The result of the last fit test, as the summary. */
        @JvmStatic
        fun updateFitState(item: FitDetectionItem, state: String?): Any {
            item.summary = state
            return Unit
        }

        @JvmStatic
        fun buildStatusLog(item: FitDetectionItem, message: String): String =
            message + ", address=" + LogUtil2.maskAddress(item.mViewModel.macAddress) + ", enabled=" + item.isEnabled
    }
}
