/*
 * Takes a snapshot of an EarphoneDTO's MAC address and two flags: connected when connectionState
 * equals 2, safe-remind enabled when safeRemindStatus equals 1.
 */
package app.finddevice

import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.model.repository.earphone.EarphoneDTO

public class EarphoneSafeRemind public constructor(earphoneDTO: EarphoneDTO) : BtEventData() {

    val mAddress: String? = earphoneDTO.macAddress
    val mDeviceConnected: Boolean = earphoneDTO.connectionState == 2
    val mSafeRemindEnable: Boolean = earphoneDTO.safeRemindStatus == 1
}
