package com.oplus.melody.onespace

import androidx.lifecycle.MediatorLiveData
import app.ai.helpers.ZipConfigUtils
import app.async.LiveDataHelper
import app.earphone.ui.DelegatingListener
import app.events2.LatestValueLiveData
import app.settings.resource.DeviceState
import com.oplus.melody.alive.component.clicktakephoto.DataMapper
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.mydevices.devicecard.noisereduction.NoiseReductionCommand
import java.io.File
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

    /** The product's control resource arrived: its config (device images) goes to resultLiveData. */
    fun onResourceReady(modelNumber: Int, productId: String, resource: Any?) {
        val dir = resource as File? ?: return
        LogUtil2.d("OneSpaceVM", "onResourceReady color=$modelNumber pId=$productId")
        resultLiveData.update(ZipConfigUtils.parseConfig(dir, DeviceState::class.java))
    }

    fun onResourceError(error: Any?) {
        LogUtil2.e("OneSpaceVM", "controlResource failed", error as Throwable?)
    }

    /** Sends the chosen noise mode (its mode type, as the menu's entry value) to the earphone. */
    fun setNoiseReductionMode(address: String, modeType: String) {
        val earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(address) ?: return
        NoiseReductionCommand.sendNoiseReductionCommand(
            AppContext.context, modeType, address, earphone.productId, EarphoneUtils.getVersion(earphone), "one_space"
        )
    }
}
