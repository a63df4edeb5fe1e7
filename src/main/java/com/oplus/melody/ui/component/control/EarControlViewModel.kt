package com.oplus.melody.ui.component.control

import app.events2.LatestValueLiveData
import app.settings.resource.DeviceState
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.base.BaseViewModel

/**
 * Data of the ear control page: the control source fetched for the product (null once its request
 * failed), the device state parsed from a downloaded config file and the keys chosen in the
 * multi-select list.
 */
class EarControlViewModel : BaseViewModel() {
    @JvmField
    val controlSourceState: LatestValueLiveData<DeviceState> = LatestValueLiveData()

    @JvmField
    val deviceStateData: LatestValueLiveData<DeviceState> = LatestValueLiveData()

    @JvmField
    val selectedKeys: MutableList<String> = ArrayList()

    fun getEarphoneDTO(address: String?): EarphoneDTO? {
        return EarphoneRepository2.getInstance().getEarphoneByAddress(address)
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
