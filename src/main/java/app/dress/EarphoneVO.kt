/*
 * Turns an EarphoneDTO into the fields the dress screens read. It keeps the ear tones, picks which
 * connection state to trust, and precomputes two capability flags.
 */
package app.dress

import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.model.repository.earphone.EarToneDTO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import app.devicecard4.WhitelistRepository

class EarphoneVO(earphone: EarphoneDTO) : BtEventData() {
    val earTones: List<EarToneDTO>
    val connectionState: Int
    val hasToneCapability: Boolean
    val hasObveToCapability: Boolean

    init {
        earTones = earphone.earTones


        // When the whitelist has a config matching the product id and name, the headset connection
        // state is used in place of the general one.
        connectionState = if (BooleanUtils.nonNull(
                WhitelistRepository.getInstance()
                    .matchConfig(earphone.productId, earphone.name)
            )
        ) {
            earphone.headsetConnectionState
        } else {
            earphone.connectionState
        }


        // Both flags are tested against the same earCapability value with different capability
        // numbers.
        hasToneCapability = EarphoneUtils.hasCapability(289, earphone.earCapability)
        hasObveToCapability = EarphoneUtils.hasCapability(274, earphone.earCapability)
    }
}
