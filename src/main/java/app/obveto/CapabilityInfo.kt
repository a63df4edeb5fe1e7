/*
 * Copies an earphone's capability-ready flag and capability value into a BtEventData.
 */
package app.obveto

import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.model.repository.earphone.EarphoneDTO

class CapabilityInfo(earphoneDTO: EarphoneDTO) : BtEventData() {
    val isCapabilityReady = earphoneDTO.isCapabilityReady
    val capability = earphoneDTO.earCapability
}
