/*
 * Records whether an earphone's game equalizer is on, as a snapshot taken in the constructor.
 */
package app.equalizer2

import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.model.repository.earphone.EarphoneDTO

class GameEqualizerState : BtEventData {
    private var mAddress: String? = null
    private var mEnable = false

    constructor(earphone: EarphoneDTO) : super() {
        // Only status 1 counts as enabled; any other status leaves the flag at its false default.
        if (earphone.getGameEqualizerStatus() == 1) {
            this.mEnable = true
        }
        this.mAddress = earphone.getMacAddress()
    }

    fun gameEqualizerEnabled(): Boolean {
        return this.mEnable
    }
}
