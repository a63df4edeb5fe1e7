/*
 * Shows one earphone's spatial audio mode on a jump row and opens the spatial audio screen. Each
 * emission of the earphone's live data first refreshes whether the row is usable, then reads the
 * spatial type again through SpatialUtils and hands it to the dispatcher built in init. The
 * companion methods hold the logic and take the item as their first argument. onSpatialModeChanged
 * sets mSpatialType and the summary together, so the summary and the logged type always agree.
 */
package com.oplus.melody.ui.component.detail.spatialaudio

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import app.ai.helpers.SpatialUtils
import app.bluetooth5.BluetoothService2
import app.dispatch.MultiActionListener
import app.observer.ChangeDispatcher
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import com.oplus.melody.ui.component.detail.DetailRoutes

/**
 * Detail row of spatial audio: shows the current mode (off, fixed, head tracking) and opens the
 * spatial audio screen.
 */
class SpatialAudioItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {
    /**
     * Kept so the companion methods, which get only the item, can reach the page's address and
     * open the route with it.
     */
    private val mViewModel: DetailMainViewModel = viewModel
    private val mContext: Context = context

    /** The spatial type shown: 0 off, 1 fixed, 2 head tracking, -1 unknown. */
    var mSpatialType = -1

    /** The modes the product offers, as the resource lists them. */
    var mModes: List<*>? = null

    /** The device info last reported for the row's earphone. */
    var mDeviceInfo: Any? = null

    /**
     * Read from the view model on each access, so it always follows the address the view model
     * holds.
     */
    val address: String
        get() = mViewModel.macAddress

    init {
        setTitle(R.string.melody_ui_spatial_audio_title)
        onPreferenceClickListener = MultiActionListener(10, this)
        val modeObserver = ChangeDispatcher(12, this)
        // The spatial type is read with the phone support check for the same address as its second
        // argument, so it runs again on every earphone change, not only on connect.
        viewModel.getEarphoneLiveData(viewModel.macAddress).observe(lifecycleOwner) { earphone ->
            onEarphoneChanged(this, earphone)
            modeObserver.onChanged(SpatialUtils.getSpatialType(address, isPhoneSupportSpatial(address)))
        }
    }

    companion object {
        private const val TAG = "SpatialAudioItem"
        private const val FEATURE_SPATIAL_SOUND = 27

        @JvmStatic
        fun onItemClick(item: SpatialAudioItem, preference: Preference?): Boolean {
            val viewModel = item.mViewModel
            DetailRoutes.open(item.mContext, "/ui/spatial_audio", viewModel)
            return true
        }

        @JvmStatic
        fun onItemClick(item: SpatialAudioItem) {
            onItemClick(item, null)
        }

        @JvmStatic
        fun onEarphoneChanged(item: SpatialAudioItem, earphone: EarphoneDTO?, error: Throwable?) {
            // An error is only logged, and the row keeps the enabled state it had.
            if (error != null) {
                LogUtil2.error(TAG, "onEarphoneChanged", error)
                return
            }
            onEarphoneChanged(item, earphone)
        }

        @JvmStatic
        fun onEarphoneChanged(item: SpatialAudioItem, earphone: EarphoneDTO?) {
            // Only connection state 2 enables the row, and a null earphone disables it.
            item.isEnabled = earphone != null && earphone.connectionState == 2
        }

        /** The summary names the mode. */
        @JvmStatic
        fun onSpatialModeChanged(item: SpatialAudioItem, type: Int?) {
            // A null type counts as unknown (-1), which falls to the else branch and clears the
            // summary.
            val spatialType = type ?: -1
            item.mSpatialType = spatialType
            item.summary = when (spatialType) {
                0 -> item.mContext.getString(R.string.melody_ui_spatial_audio_mode_off)
                1 -> item.mContext.getString(R.string.melody_ui_spatial_audio_mode_fixed)
                2 -> item.mContext.getString(R.string.melody_ui_spatial_audio_mode_head_tracking)
                else -> null
            }
        }

        /** The row's switch: spatial sound (feature 27) on or off; [type] is the mode shown. */
        @JvmStatic
        fun handleSwitchChange(item: SpatialAudioItem, type: Int, checked: Boolean) {
            LogUtil2.debug(TAG, describe(item, "handleSwitchChange type=$type checked=$checked"))
            // The command's result is not awaited, so the summary changes at once. Example: type 2
            // with checked false sends feature 27 off, then shows the off text with mSpatialType
            // 0.
            EarphoneRepository2.getInstance().setFeatureSwitch(FEATURE_SPATIAL_SOUND, checked, item.address)
            onSpatialModeChanged(item, if (checked) type else 0)
        }

        @JvmStatic
        fun setDeviceInfo(item: SpatialAudioItem, info: Any?) {
            item.mDeviceInfo = info
            // The stored info is not read here. The earphone is fetched again from the repository
            // so the enabled state matches the current connection.
            onEarphoneChanged(item, EarphoneRepository2.getInstance().getEarphoneByAddress(item.address))
        }

        @JvmStatic
        fun applyStringValue(item: SpatialAudioItem, value: String?) {
            item.summary = value
        }

        @JvmStatic
        fun applyListValue(item: SpatialAudioItem, modes: List<*>?) {
            item.mModes = modes
        }

        /** The first entry of a resource list, or null for an empty or missing one. */
        @JvmStatic
        fun resolveFromList(list: List<*>?): Any? = list?.firstOrNull()

        /** Whether the device at [address], as the bluetooth service knows it, can use the phone's spatial audio. */
        @JvmStatic
        fun createItem(address: String?, service: BluetoothService2): Boolean {
            // When the service returns null, the check ends with false before spatial support is
            // asked at all.
            val fullAddress = service.getGroupOtherDevice(address) ?: return false
            return isPhoneSupportSpatial(fullAddress)
        }

        /**
         * The null guard means SpatialUtils is only asked about a real address.
         */
        @JvmStatic
        fun isPhoneSupportSpatial(address: String?): Boolean =
            address != null && SpatialUtils.isPhoneSupportSpatial(address)

        @JvmStatic
        fun describe(item: SpatialAudioItem, message: String): String = message + ", " + describeItem(item)

        @JvmStatic
        fun describeItem(item: SpatialAudioItem): String =
            "address=" + LogUtil2.maskAddress(item.address) + ", spatialType=" + item.mSpatialType + ", enabled=" + item.isEnabled
    }
}
