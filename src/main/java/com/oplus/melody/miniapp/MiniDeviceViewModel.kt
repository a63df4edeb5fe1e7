package com.oplus.melody.miniapp

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import app.device3.DeviceStatus
import app.device3.NoiseModeItem
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import n0.EarphoneStateMapper

/**
 * The mini app's view of the current earphone: its status and the four noise-mode slots.
 */
class MiniDeviceViewModel : ViewModel() {

    // The current earphone, mapped to the status the mini device card shows; null without a
    // whitelisted earphone.
    val deviceLiveData: LiveData<DeviceStatus?> =
        EarphoneRepository2.getInstance().getCurrentEarphoneLiveData().map { EarphoneStateMapper(this).apply(it) as DeviceStatus? }

    companion object {
        // Mode types each slot stands for: noise reduction, transparency, off, adaptive.
        @JvmField
        val firstSlotModeIds: List<Int> = listOf(5, 4, 3)

        @JvmField
        val secondSlotModeIds: List<Int> = listOf(2, 6)

        @JvmField
        val thirdSlotModeIds: List<Int> = listOf(1)

        @JvmField
        val fourthSlotModeIds: List<Int> = listOf(10)

        /**
         * The slot's item: the first configured mode whose type is one of modeIds and which the
         * earphone supports, or null. index is its place in the configured list; it is switched on
         * when that place is currentIndex.
         */
        @JvmStatic
        fun createModeItem(
            currentIndex: Int,
            supported: List<WhitelistConfigDTO.NoiseReductionMode>?,
            modes: List<WhitelistConfigDTO.NoiseReductionMode>,
            modeIds: List<Int>,
        ): NoiseModeItem? {
            modes.forEachIndexed { index, mode ->
                if (mode.modeType in modeIds && supported?.contains(mode) == true) {
                    return NoiseModeItem(index, index == currentIndex, mode.modeType, mode.protocolIndex)
                }
            }
            return null
        }
    }
}
