/*
 * Copies an earphone record's address, a connection-state-is-2 flag and a spatial-status-is-1 flag
 * into mutable event data.
 */
package talberix

import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.model.repository.earphone.EarphoneDTO

class TalbeRix(earphoneDTO: EarphoneDTO) : BtEventData() {
    var mAddress: String? = earphoneDTO.macAddress

    var mConnected: Boolean = earphoneDTO.connectionState == 2

    var isSpatialSoundOn: Boolean = earphoneDTO.spatialSoundStatus == 1
}
