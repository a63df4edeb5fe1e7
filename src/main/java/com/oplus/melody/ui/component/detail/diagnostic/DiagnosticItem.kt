package com.oplus.melody.ui.component.detail.diagnostic

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import app.callback2.CallbackDispatcher
import app.callback2.ResultDispatcher
import app.diagnosis.DiagnosticInfo
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.DetailMainViewModel

/**
 * Detail row that opens the earphone self check (manual diagnosis) for the device.
 */
class DiagnosticItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {
    private val mViewModel: DetailMainViewModel = viewModel
    private val mContext: Context = context

    /** The diagnosis info last reported for the device. */
    var mDiagnosticInfo: DiagnosticInfo? = null

    init {
        setTitle(R.string.melody_ui_diagnostic_title)
        onPreferenceClickListener = CallbackDispatcher(context, this)
        val earphoneCallback = ResultDispatcher(9, this)
        viewModel.getEarphoneLiveData(viewModel.macAddress).observe(lifecycleOwner) { earphone ->
            earphoneCallback.invoke(earphone, null)
        }
    }

    companion object {
        private const val TAG = "DiagnosticItem"

        /** Opens the manual diagnosis page for the device of the detail page. */
        @JvmStatic
        fun onItemClick(context: Context, item: DiagnosticItem, preference: Preference?): Boolean {
            val viewModel = item.mViewModel
            val routeBuilder = RouteBuilder.create("/diagnosis/manual/base")
            routeBuilder.addExtra("device_mac_info", viewModel.macAddress)
            routeBuilder.addExtra("device_name", viewModel.deviceName)
            routeBuilder.addExtra("product_id", viewModel.productId)
            routeBuilder.addExtra("route_from", "DetailMainFragment")
            routeBuilder.navigate(context)
            return true
        }

        @JvmStatic
        fun onItemClick(item: DiagnosticItem) {
            onItemClick(item.mContext, item, null)
        }

        /** The earphone as read on resume: the row is usable while it is connected. */
        @JvmStatic
        fun lambda_onResume_0(item: DiagnosticItem, earphone: EarphoneDTO?, error: Throwable?): Any {
            if (error != null) {
                LogUtil2.error(TAG, "onResume getEarphone", error)
                return Unit
            }
            item.isEnabled = earphone != null && earphone.connectionState == 2
            return Unit
        }

        @JvmStatic
        fun invokeResultCallback(callback: ResultDispatcher, first: Any?, second: Any?) {
            callback.invoke(first, second)
        }

        @JvmStatic
        fun onDiagnosticChanged(item: DiagnosticItem, state: String?): Any {
            item.summary = state
            return Unit
        }

        @JvmStatic
        fun onDiagnosticInfoChanged(item: DiagnosticItem, info: DiagnosticInfo?): Any {
            item.mDiagnosticInfo = info
            return Unit
        }

        /** The row is usable only while the device's connection state is 2. */
        @JvmStatic
        fun onStatusChanged(item: DiagnosticItem, state: Int?): Any {
            item.isEnabled = state == 2
            return Unit
        }

        @JvmStatic
        fun handleIndexedResult(item: DiagnosticItem, index: Int, passed: Boolean) {
            LogUtil2.debug(TAG, buildMessage(item, "handleIndexedResult index=$index passed=$passed"))
            if (passed) {
                onItemClick(item)
            }
        }

        @JvmStatic
        fun buildMessage(item: DiagnosticItem, message: String): String =
            message + ", address=" + LogUtil2.maskAddress(item.mViewModel.macAddress) + ", enabled=" + item.isEnabled
    }
}
