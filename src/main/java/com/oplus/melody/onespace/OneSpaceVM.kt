package com.oplus.melody.onespace

import androidx.lifecycle.MediatorLiveData
import app.async.LiveDataHelper
import app.earphone.ui.DelegatingListener
import app.events2.LatestValueLiveData
import app.settings.resource.DeviceState
import com.oplus.melody.alive.component.clicktakephoto.DataMapper
import com.oplus.melody.ui.base.BaseViewModel

class OneSpaceVM : BaseViewModel() {
    val resultLiveData = LatestValueLiveData<DeviceState>()
    var deviceAddress: String = ""
    var deviceTitle: String = ""
    var modelId: String = ""

    /**
     * distinctUntilChanged means observers are notified only when the mapped connection state differs
     * from the last value emitted.
     */
    fun queryDeviceInfo(address: String): MediatorLiveData<Int?> {
        val mapper = DelegatingListener(14, this)
        return LiveDataHelper.distinctUntilChanged(
            LiveDataHelper.transformDirect(
                DataMapper.checkAndGetEarphone(address, "address", address)
            ) { mapper.apply(it) as Int? }
        )
    }
}
