/*
 * Shows a jump row for the high quality codec on the detail page and keeps it current from the
 * earphone record of the page's address. On each earphone update, the row is enabled only when
 * connectionState is 2, the codec type is stored, and the title of the selected entry of
 * CodecListState becomes the summary. A click opens the /ui/high_audio route with the detail view
 * model. handleIndexedResult opens the route again when a result passes, and handleEvent reads the
 * earphone again from the repository.
 */
package com.oplus.melody.ui.component.detail.highaudio

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import app.melody.dispatch.CallbackDispatcher2
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import com.oplus.melody.ui.component.detail.DetailRoutes
import lorvetro.CodecListState

/**
 * Detail row of the high quality codec (LDAC): usable while connected, opens the high audio
 * screen.
 */
class HighAudioItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {
    /**
     * Gives the address and is handed to the route.
     */
    private val mViewModel: DetailMainViewModel = viewModel
    private val mContext: Context = context

    /** The codec state last reported for the device. */
    var mLorveTroInfo: Any? = null

    /** The codec type the earphone last reported. */
    var mCodecType = -1

    /**
     * Read from the view model on each access.
     */
    val address: String
        get() = mViewModel.macAddress

    init {
        setTitle(R.string.melody_ui_high_audio_ldac)
        setOnPreferenceClickListener { preference -> onLorveTroClick(context, this, preference) }
        // The observer is tied to lifecycleOwner.
        viewModel.getEarphoneLiveData(viewModel.macAddress).observe(lifecycleOwner) { earphone ->
            onEarphoneChanged(this, earphone)
        }
    }

    companion object {
        private const val TAG = "HighAudioItem"

        /** Opens the high audio screen for the device of the detail page. */
        @JvmStatic
        fun onLorveTroClick(context: Context?, item: HighAudioItem?, preference: Preference): Boolean {
            // Without an item or context the click is not consumed.
            if (item == null || context == null) {
                return false
            }
            val viewModel = item.mViewModel
            DetailRoutes.open(context, "/ui/high_audio", viewModel)
            return true
        }

        @JvmStatic
        fun onEarphoneChanged(item: HighAudioItem, earphone: EarphoneDTO?): Any {
            // With no record the row is disabled, while the summary and codec type keep their last
            // values.
            if (earphone == null) {
                item.isEnabled = false
                return Unit
            }
            item.isEnabled = earphone.connectionState == 2
            item.mCodecType = earphone.codecType
            // The row names the codec in use among those the earphone offers.
            return onValueChanged(item, CodecListState(earphone).codecList.firstOrNull { it.selected }?.title)
        }

        @JvmStatic
        fun onEarphoneChanged(item: HighAudioItem, earphone: EarphoneDTO?, error: Throwable?): Any {
            // A failed read is only logged; the row keeps its state.
            if (error != null) {
                LogUtil2.error(TAG, "getEarphone", error)
                return Unit
            }
            return onEarphoneChanged(item, earphone)
        }

        @JvmStatic
        fun onLorveTroChanged(item: HighAudioItem, info: Any?): Any {
            item.mLorveTroInfo = info
            return Unit
        }

        @JvmStatic
        fun onValueChanged(item: HighAudioItem?, value: String?): Any {
            // A null item or value changes nothing, so the summary never becomes empty from a
            // missing title.
            if (item != null && value != null) {
                item.summary = value
            }
            return Unit
        }

        /** The row's state, for logs: the given event with the address, codec and enabled flag. */
        @JvmStatic
        fun supplyState(item: HighAudioItem, event: String?): String {
            return event + ", address=" + LogUtil2.maskAddress(item.address) + ", codecType=" + item.mCodecType + ", enabled=" + item.isEnabled
        }

        /** Reads the earphone again. */
        @JvmStatic
        fun handleEvent(item: HighAudioItem?) {
            // A null result from the repository disables the row through onEarphoneChanged.
            if (item != null) {
                onEarphoneChanged(item, EarphoneRepository2.getInstance().getEarphoneByAddress(item.address))
            }
        }

        @JvmStatic
        fun handleIndexedResult(item: HighAudioItem, index: Int, passed: Boolean) {
            LogUtil2.debug(TAG, supplyState(item, "handleIndexedResult index=$index passed=$passed"))
            // The index is only logged; a passing result opens the high audio screen.
            if (passed) {
                onLorveTroClick(item.mContext, item, item)
            }
        }

        @JvmStatic
        fun onSetResult(callback: CallbackDispatcher2, result: Any?, error: Any?) {
            // Forwards the result and error to the callback unchanged.
            callback.invoke(result, error)
        }
    }
}
