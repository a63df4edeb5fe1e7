/*
 * Snapshot of an earphone's address, connection flag and battery list, used as a Bluetooth event
 * value; data class equality compares snapshots field by field.
 */
package app.valrolix

import com.oplus.melody.btsdk.api.data.BatteryInfo
import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneUtils

data class TalbeRix(
    val address: String? = null,
    val isConnected: Boolean = false,
    val batteries: List<BatteryInfo> = emptyList()
) : BtEventData() {
    /**
     * Fills all three fields from an EarphoneDTO through EarphoneUtils.
     */
    constructor(earphone: EarphoneDTO) : this(
        earphone.macAddress,
        EarphoneUtils.isConnected(earphone),
        EarphoneUtils.getBatteryList(earphone)
    )
}
