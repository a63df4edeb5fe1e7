package com.oplus.melody.ui.component.detail.voiceassist

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import app.callbacks.DispatchFunction
import app.devicecard4.WhitelistRepository
import app.melody.dispatch.MelodyActionHandler
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.DetailMainViewModel

/**
 * Detail row of the voice assistant: usable while connected, opens the voice assistant screen.
 */
class VoiceAssistItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {
    private val mViewModel: DetailMainViewModel = viewModel
    private val mContext: Context = context

    /** The device info last reported for the row's earphone. */
    var mDeviceInfo: Any? = null

    val address: String
        get() = mViewModel.macAddress

    init {
        setTitle(R.string.melody_ui_voice_assist_title)
        onPreferenceClickListener = MelodyActionHandler(13, context, this)
        viewModel.getEarphoneLiveData(viewModel.macAddress).observe(lifecycleOwner) { earphone ->
            onEarphoneChanged(this, earphone)
        }
    }

    companion object {
        private const val TAG = "VoiceAssistItem"

        /** Opens the voice assistant screen for the device of the detail page. */
        @JvmStatic
        fun handleClick(context: Context, item: VoiceAssistItem, preference: Preference?): Boolean {
            val viewModel = item.mViewModel
            val routeBuilder = RouteBuilder.create("/ui/voice_assist")
            routeBuilder.addExtra("device_mac_info", viewModel.macAddress)
            routeBuilder.addExtra("device_name", viewModel.deviceName)
            routeBuilder.addExtra("product_id", viewModel.productId)
            routeBuilder.addExtra("product_color", viewModel.productColor.toString())
            routeBuilder.addExtra("route_from", "DetailMainFragment")
            routeBuilder.navigate(context)
            return true
        }

        @JvmStatic
        fun onItemClick(item: VoiceAssistItem) {
            handleClick(item.mContext, item, null)
        }

        @JvmStatic
        fun onEarphoneChanged(item: VoiceAssistItem, earphone: EarphoneDTO?): Any {
            item.isEnabled = earphone != null && earphone.connectionState == 2
            return Unit
        }

        @JvmStatic
        fun onEarphoneResult(item: VoiceAssistItem, earphone: EarphoneDTO?, error: Throwable?): Any {
            if (error != null) {
                LogUtil2.error(TAG, "getEarphone", error)
                return Unit
            }
            return onEarphoneChanged(item, earphone)
        }

        @JvmStatic
        fun onDeviceInfoChanged(item: VoiceAssistItem, info: Any?): Any {
            item.mDeviceInfo = info
            return onEarphoneChanged(item, resolveForAddress(item, item.address))
        }

        /** The row's switch turns the earphone's voice assistant on or off. */
        @JvmStatic
        fun onAssistSwitchChanged(item: VoiceAssistItem, source: Any?, checked: Boolean) {
            LogUtil2.debug(TAG, "onAssistSwitchChanged checked=$checked")
            EarphoneRepository2.getInstance().setVoiceAssistStatus(
                item.address, VoiceAssistFragment2.isSupportV3(), if (checked) 1 else 0, true
            )
        }

        /** A connection state: only 2 (connected) enables the row. */
        @JvmStatic
        fun updateState(item: VoiceAssistItem, state: Int?): Any {
            item.isEnabled = state == 2
            return Unit
        }

        @JvmStatic
        fun updateText(item: VoiceAssistItem, text: String?): Any {
            item.summary = text
            return Unit
        }

        @JvmStatic
        fun invokeCallback(callback: DispatchFunction, result: Any?, error: Any?): Any? {
            return callback.invoke(result, error)
        }

        @JvmStatic
        fun resolveForAddress(item: VoiceAssistItem, address: String?): EarphoneDTO? {
            return EarphoneRepository2.getInstance().getEarphoneByAddress(address ?: item.address)
        }

        /** Incoming-call control needs the product's whitelist to offer it (1). */
        @JvmStatic
        fun supportsIncomingCallControl(address: String?): Boolean {
            val earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(address) ?: return false
            val config = WhitelistRepository.getInstance().matchConfig(earphone.productId, earphone.name)
            return config?.function?.incomingCallControl == 1
        }
    }
}
