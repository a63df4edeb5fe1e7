/*
 * Copies an earphone's hearing-optimize status, connection state and MAC address out of an
 * EarphoneDTO into a BtEventData event.
 */
package app.earphone4

import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.model.repository.earphone.EarphoneDTO

class HearingOptimizeState(earphone: EarphoneDTO) : BtEventData() {
    var status = -1
    var connectionState: Int
    val address: String

    init {
        status = earphone.hearingOptimizeStatus
        connectionState = earphone.connectionState
        address = earphone.macAddress
    }
}
