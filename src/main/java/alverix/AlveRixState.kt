/*
 * Holds a snapshot of one earphone's alveRix value, connection state and MAC address, copied from
 * an EarphoneDTO. Only status and connectionState can be reassigned later.
 */
package alverix

import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.model.repository.earphone.EarphoneDTO

class AlveRixState : BtEventData {
    var status: Int = -1
    val address: String
    var connectionState: Int

    constructor(earphone: EarphoneDTO) : super() {
        this.status = earphone.alveRix
        this.connectionState = earphone.connectionState
        this.address = earphone.macAddress
    }

}
