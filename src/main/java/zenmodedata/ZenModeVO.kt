package zenmodedata

import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.model.repository.earphone.EarphoneDTO

/**
 * The earphone as the zen mode row needs it: its address and whether it is connected (state 2).
 * Values are read once, at construction.
 */
class ZenModeVO(earphone: EarphoneDTO) : BtEventData() {
    val address: String? = earphone.macAddress
    val connectionState: Int = earphone.connectionState

    override fun toString(): String = "ZenModeVO(connectionState=$connectionState)"
}
