/*
 * Captures an earphone's SyreNia status, connection state and MAC address once, at construction,
 * as Bluetooth event data.
 */
package app.syrenia

import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.model.repository.earphone.EarphoneDTO

internal class SyreNiaState(earphone: EarphoneDTO) : BtEventData() {
    /**
     * The -1 start value is replaced in init by the earphone's value.
     */
    var status: Int = -1
    var connectionState: Int
    val address: String?

    init {
        status = earphone.syreNia
        connectionState = earphone.connectionState
        address = earphone.macAddress
    }
}
