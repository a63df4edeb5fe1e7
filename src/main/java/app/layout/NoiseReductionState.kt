/*
 * Builds a snapshot of an earphone's noise-reduction state when constructed. Identity and
 * connection fields come from the EarphoneDTO, while the UI version and mode list come from the
 * whitelist config matched by product id and name. The earphone's current protocol index is then
 * resolved against that mode list into a mode value, so the config has to be read before that
 * lookup runs.
 */
package app.layout

import app.devicecard4.WhitelistRepository
import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.NoiseReductionInfoDTO

class NoiseReductionState(earphone: EarphoneDTO) : BtEventData() {
    var mAddress = ""
    var mProductId = ""
    var mProductName = ""
    var mConnectState = 0
    var mSupportNoiseReductionInfo: NoiseReductionInfoDTO? = null
    /**
     * Starts empty, so with no matching config the lookup falls back to 1; a config may also set
     * it to null, which the lookup treats the same way.
     */
    var mNoiseReductionModeList: List<WhitelistConfigDTO.NoiseReductionMode>? = ArrayList()
    var mNoiseReductionUIVersion = 1
    var mCurrentNoiseMode = -1


    init {
        mAddress = earphone.macAddress
        mProductId = earphone.productId
        mProductName = earphone.name ?: ""

        mSupportNoiseReductionInfo = earphone.supportNoiseReductionInfo
        val configDTO = WhitelistRepository.getInstance().matchConfig(earphone.productId, earphone.name)
        configDTO?.function?.let {
            mNoiseReductionUIVersion = it.noiseReductionUIVersion
            mNoiseReductionModeList = it.noiseReductionMode
        }
        mCurrentNoiseMode = getCurrentNoiseMode(earphone.noiseReductionModeIndex, mNoiseReductionModeList)
        mConnectState = earphone.connectionState
    }

    /**
     * Returns 1 for index -1 or when no mode or child mode has protocol index i; otherwise the
     * first hit returns its parent's mode type through getMode. For example, index 7 found among
     * the children of a mode with modeType 3 gives 3.
     */
    private fun getCurrentNoiseMode(i: Int, noiseReductionItems: List<WhitelistConfigDTO.NoiseReductionMode>?): Int {
        if (i == -1) {
            return 1
        }
        noiseReductionItems?.forEach {
            if (it.protocolIndex == i) {
                return getMode(it.modeType)
            }
            // A matching child mode reports the mode type of its parent
            it.getChildrenMode()?.forEach { childMode ->
                if (childMode.protocolIndex == i) {
                    return getMode(it.modeType)
                }
            }
        }
        return 1
    }

    /**
     * Types 1 to 4 and 10 pass through unchanged; every other type, such as 0 or 7, becomes 5.
     */
    private fun getMode(modeType: Int): Int {
        return when (modeType) {
            1 -> 1
            2 -> 2
            3 -> 3
            4 -> 4
            10 -> 10
            else -> 5
        }
    }
}
