/*
 * Copies an earphone's MAC address and name into a BtEventData, and sets mIsNeck from the
 * whitelist config matched by product id and name.
 */
package app.layout

import app.devicecard4.WhitelistRepository
import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.model.repository.earphone.EarphoneDTO

class EarphoneBasicInfo(earphone: EarphoneDTO) : BtEventData() {
    val mAddress = earphone.macAddress
    val mProductName = earphone.name
    val mIsNeck: Boolean

    init {
        val configDTO = WhitelistRepository.getInstance().matchConfig(earphone.productId, earphone.name)
        isNeckFromConfig@ run { }
        // False when no config matches; otherwise true only for type "N", and a null type compares
        // unequal.
        mIsNeck = configDTO != null && "N" == configDTO.type
    }
}
