/*
 * Bluetooth event carrying a device address and its left and right ear statuses.
 */
package app.oneshot

import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.model.repository.earphone.EarStatusDTO

class EarStatusInfo(adr: String, earStatus: EarStatusDTO?) : BtEventData() {
    var address: String = adr
    /**
     * A null earStatus leaves both sides at 0.
     */
    var leftStatus: Int = earStatus?.leftStatus ?: 0
    var rightStatus: Int = earStatus?.rightStatus ?: 0
}
