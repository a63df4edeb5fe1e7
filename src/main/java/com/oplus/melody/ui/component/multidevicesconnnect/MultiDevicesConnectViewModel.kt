package com.oplus.melody.ui.component.multidevicesconnnect

import androidx.lifecycle.map
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.async.LiveDataHelper
import app.obveto.AutoSwitchLinkVO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2

/**
 * The multiple connection page's earphone: its address and product, and its state as the auto
 * switch row needs it.
 */
class MultiDevicesConnectViewModel : ViewModel() {
    var address: String = ""
    var productId: String? = null

    fun getEarphone(addr: String?): EarphoneDTO? {
        return EarphoneRepository2.getInstance().getEarphoneByAddress(addr)
    }

    /** The earphone's state for the auto switch row; no value while the repository holds no earphone. */
    fun getAutoSwitchLink(): LiveData<AutoSwitchLinkVO> =
        LiveDataHelper.filter(EarphoneRepository2.getInstance().getEarphoneLiveData(address)) { it != null }.map {
            AutoSwitchLinkVO(it!!)
        }
}
