package com.oplus.melody.ui.component.control

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.ai.helpers.DeviceResUtils
import app.bluetooth2.DispatchFunction
import app.control.IntPair
import app.devicecard4.WhitelistRepository
import app.events2.LatestValueLiveData
import app.settings.resource.DeviceState
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.base.BaseViewModel

/**
 * Data of the ear control page: the control source fetched for the product (null once its request
 * failed), the device state parsed from a downloaded config file and the keys chosen in the
 * multi-select list. Besides, the page state built from the whitelist entry and the earphone data,
 * which preference of each category group (0, 1, 2) is shown, and the control events posted when
 * a multi-select control opens.
 */
class EarControlViewModel : BaseViewModel() {
    @JvmField
    val controlSourceState: LatestValueLiveData<DeviceState> = LatestValueLiveData()

    @JvmField
    val deviceStateData: LatestValueLiveData<DeviceState> = LatestValueLiveData()

    @JvmField
    val selectedKeys: MutableList<String> = ArrayList()

    /** Per category group 0, 1 and 2: state key (action + button) to whether its preference shows. */
    @JvmField
    val mPreferenceStates: List<HashMap<String, Boolean>> = listOf(HashMap(), HashMap(), HashMap())

    @JvmField
    val mControlEvent: MutableLiveData<IntPair> = MutableLiveData()

    fun getEarphoneDTO(address: String?): EarphoneDTO? {
        return EarphoneRepository2.getInstance().getEarphoneByAddress(address)
    }

    /** Fetches the control source of the product into [controlSourceState]; null once it fails. */
    fun requestControlSource(colorId: Int, productId: String?) {
        if (productId == null) {
            return
        }
        DeviceResUtils.requestResource(colorId, productId)
            .thenAccept { controlSourceState.update(it) }
            .exceptionally(DispatchFunction(4, this) as java.util.function.Function<Throwable, Void?>)
    }

    fun getEarphone(address: String?): EarphoneDTO = EarphoneRepository2.getInstance().getEarphone(address)

    /**
     * The page state of the earphone at [address]: its whitelist entry, matched by [productId]
     * and [name], with the earphone's current data; a new state each time the earphone changes.
     */
    fun getEarControlState(address: String?, productId: String?, name: String?): LiveData<EarControlState> {
        return EarphoneRepository2.getInstance().getEarphoneLiveData(address).map { dto: EarphoneDTO? ->
            val config = WhitelistRepository.getInstance().matchConfig(productId, name)
            val function = config?.function
            EarControlState().apply {
                id = config?.id
                brand = config?.brand
                this.name = config?.name ?: name
                type = config?.type
                control = function?.control?.let { convertControls(it) }
                callControl = function?.callControl?.let { convertControls(it) }
                musicControl = function?.musicControl?.let { convertControls(it) }
                keyFunctions = dto?.keyFunctionInfoList
                deviceVersionList = dto?.deviceVersionList
                noiseReductionInfoVO = dto?.supportNoiseReductionInfo
                leftEarNoiseReductionInfoVO = dto?.switchLeftEarNoiseReductionInfo
                rightEarNoiseReductionInfoVO = dto?.switchRightEarNoiseReductionInfo
                noiseReductionModeIndex = dto?.noiseReductionModeIndex ?: -1
                connectState = dto?.connectionState ?: 0
            }
        }
    }

    companion object {
        /** Turns whitelist control entries into the control actions the page state holds, in order. */
        @JvmStatic
        fun convertControls(controls: List<WhitelistConfigDTO.Control>): List<EarControlState.ControlAction> {
            return controls.map { control ->
                EarControlState.ControlAction(control.action).apply {
                    support = control.support
                    ear = control.ear
                    showEar = control.showEar
                    minSelectCount = control.minSelectCount
                    defaultFunction = control.defaultFunction
                    button = control.button
                    group = control.group
                    entryStrModify = control.entryStrModify
                }
            }
        }
    }
}
