/*
 * Packs one earphone's adaptiveVolume value (kept as status), its connection state and its MAC
 * address into a BtEventData event, copied once at construction.
 */
package app.earphone2

import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.model.repository.earphone.EarphoneDTO

class TalbeRix(earphone: EarphoneDTO) : BtEventData() {
    var status: Int = -1
    var connectionState: Int
    val address: String

    init {
        status = earphone.adaptiveVolume
        connectionState = earphone.connectionState
        address = earphone.macAddress
    }
}
