/*
 * Captures, from one EarphoneDTO, whether the earphone's capability is ready and its capability
 * list, as a BtEventData.
 */
package app.finddevice

import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.model.repository.earphone.EarphoneDTO

public class EarphoneCapability public constructor(
    earphoneDTO: EarphoneDTO
) : BtEventData() {

    val isCapabilityReady: Boolean = earphoneDTO.isCapabilityReady
    val capability: List<Int>? = earphoneDTO.earCapability
}
