/*
 * Carries an earphone's address and whether it is connected as Bluetooth event data, built with
 * defaults or from an EarphoneDTO.
 */
package app.earphone.model

import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.model.repository.earphone.EarphoneDTO

data class EarphoneConnectionInfo(
    val address: String = "",
    val isConnected: Boolean = false
) : BtEventData() {

    // Connection state 2 is treated as connected.
    constructor(earphone: EarphoneDTO) : this(
        earphone.macAddress,
        earphone.connectionState == 2
    )

}
