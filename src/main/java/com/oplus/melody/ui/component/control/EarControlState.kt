package com.oplus.melody.ui.component.control

import app.devicecard4.WhitelistRepository
import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.model.repository.earphone.DeviceVersionDTO
import com.oplus.melody.model.repository.earphone.KeyFunctionInfoDTO
import com.oplus.melody.model.repository.earphone.NoiseReductionInfoDTO

/**
 * What the ear control page shows: the whitelist entry of the earphone with its control actions,
 * and the earphone's own key functions, versions, noise reduction state and connection state.
 * The view model copies the current value, changes the copy and posts it.
 */
class EarControlState : BtEventData() {
    var id: String? = null
    var brand: String? = null
    var name: String? = null
    var type: String? = null
    var control: List<ControlAction>? = null
    var callControl: List<ControlAction>? = null
    var musicControl: List<ControlAction>? = null
    var keyFunctions: List<KeyFunctionInfoDTO>? = null
    var deviceVersionList: List<DeviceVersionDTO>? = null
    var noiseReductionInfoVO: NoiseReductionInfoDTO? = null
    var leftEarNoiseReductionInfoVO: NoiseReductionInfoDTO? = null
    var rightEarNoiseReductionInfoVO: NoiseReductionInfoDTO? = null
    var noiseReductionModeIndex: Int = -1
    var connectState: Int = 0

    /**
     * The noise reduction modes of the whitelist entry that matches [productId] and this state's
     * name, as a new list the caller may filter; empty when there is no such entry. The modes are
     * the same for every colour of a product, so [colorId] does not change the result.
     */
    fun getNoiseReductionModeList(productId: String?, colorId: Int): MutableList<WhitelistConfigDTO.NoiseReductionMode> {
        val modes = WhitelistRepository.getInstance().matchConfig(productId, name)?.function?.noiseReductionMode
        return if (modes == null) ArrayList() else ArrayList(modes)
    }

    override fun toString(): String {
        return "EarControlState(id=$id, name=$name, type=$type, connectState=$connectState, " +
            "control=$control, callControl=$callControl, musicControl=$musicControl, " +
            "keyFunctions=$keyFunctions, noiseReductionModeIndex=$noiseReductionModeIndex)"
    }

    /** One configurable control of the earphone, taken from a whitelist control entry. */
    class ControlAction(var action: Int) {
        var support: Int = 0
        var ear: Int = 0
        var showEar: Int = 0
        var minSelectCount: Int = 0
        var defaultFunction: Int = 0
        var button: Int = 0
        var group: Int = 0
        var entryStrModify: List<WhitelistConfigDTO.EntryStrModify>? = null

        override fun toString(): String {
            return "ControlAction(action=$action, button=$button, group=$group, support=$support, ear=$ear)"
        }
    }
}
