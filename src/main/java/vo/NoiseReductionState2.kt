package vo

import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.model.repository.earphone.NoiseReductionInfoDTO

/**
 * The noise-control state of one earphone as the one-space noise card shows it: which earphone,
 * whether it is connected, its current mode and the modes it offers. A data class, so an unchanged
 * state is not shown again.
 */
data class NoiseReductionState2(
    @JvmField var mAddress: String? = null,
    @JvmField var mProductId: String? = null,
    @JvmField var mProductName: String? = null,
    /** 2 while connected. */
    @JvmField var mConnectState: Int = 0,
    @JvmField var mCurrentNoiseMode: Int = 0,
    /** Decides the order the modes are shown in. */
    @JvmField var mNoiseReductionUIVersion: Int = 1,
    @JvmField var mNoiseReductionModeList: List<WhitelistConfigDTO.NoiseReductionMode>? = null,
    /** Which of the modes the earphone decides itself it supports; null when unknown. */
    @JvmField var mSupportNoiseReductionInfo: NoiseReductionInfoDTO? = null
) {
    /** The card's copy of the state read from the earphone. */
    constructor(state: app.layout.NoiseReductionState) : this(
        state.mAddress, state.mProductId, state.mProductName, state.mConnectState, state.mCurrentNoiseMode,
        state.mNoiseReductionUIVersion, state.mNoiseReductionModeList, state.mSupportNoiseReductionInfo
    )
}
