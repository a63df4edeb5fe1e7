package com.oplus.melody.ui.component.fitdetection

import app.events2.LatestValueLiveData
import app.settings.resource.DeviceState
import com.oplus.melody.ui.base.BaseViewModel

/**
 * Data of the fit test page: the control source of the earphone, the device state read from the
 * product's downloaded resource file.
 */
class FitDetectionViewModel : BaseViewModel() {
    @JvmField
    val controlSource: LatestValueLiveData<DeviceState> = LatestValueLiveData()
}
