package com.oplus.melody.ui.component.detail.dropdetection

import androidx.lifecycle.map
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2

/**
 * The drop detection page's earphone: its address and whether its drop (safe remind) switch is
 * on (status 1).
 */
class DropDetectionViewModel(val address: String) : ViewModel() {

    @Suppress("UNCHECKED_CAST")
    val switchState: LiveData<Boolean> =
        (EarphoneRepository2.getInstance().getEarphoneLiveData(address) as LiveData<EarphoneDTO>).map {
            it.safeRemindStatus == 1
        }
}
