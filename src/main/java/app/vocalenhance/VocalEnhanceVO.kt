package app.vocalenhance

import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.model.repository.earphone.EarphoneDTO

/** What the vocal enhancement row shows of an earphone: its feature switch 9 (1 on) and its connection state. */
class VocalEnhanceVO(earphone: EarphoneDTO) : BtEventData() {
    val status = earphone.vocalEnhanceStatus
    val connectionState = earphone.connectionState
}
