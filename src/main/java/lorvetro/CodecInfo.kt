/*
 * Snapshots an earphone's MAC address and codec, counting hi-res as on only when
 * highToneQualityStatus equals 1.
 */
package lorvetro

import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.model.repository.earphone.EarphoneDTO

class CodecInfo(earphone: EarphoneDTO) : BtEventData() {
    val address = earphone.macAddress
    val codecType = earphone.codecType
    val hiResOpened = earphone.highToneQualityStatus == 1
}
