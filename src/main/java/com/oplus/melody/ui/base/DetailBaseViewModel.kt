package com.oplus.melody.ui.base

import android.text.TextUtils
import androidx.lifecycle.LiveData
import app.async.LiveDataHelper
import com.oplus.melody.alive.component.clicktakephoto.DataMapper
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2

class DetailBaseViewModel : BaseViewModel() {
    @JvmField
    var macAddress = ""
    @JvmField
    var deviceName = ""
    @JvmField
    var deviceModel = ""
    @JvmField
    var deviceSku = ""
    @JvmField
    var defaultState = -1

    /**
     * Emits the connection state of the earphone with this address, dropping repeated values so
     * observers only see actual changes.
     */
    fun connectionStateOf(macAddress: String): LiveData<Int> {
        return LiveDataHelper.distinct(
            LiveDataHelper.map(
                DataMapper.earphoneLiveDataOf(macAddress, "macAddress", macAddress),
                EarphoneDTO::getConnectionState
            )
        )
    }

    /**
     * Setting the same address again does nothing. Otherwise the repository is told to release the
     * device for the new address.
     */
    fun setMacAddress(addr: String) {
        if (TextUtils.equals(macAddress, addr)) {
            return
        }
        macAddress = addr
        EarphoneRepository2.getInstance().releaseDevice(addr)
    }
}
