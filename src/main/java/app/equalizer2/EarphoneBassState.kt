/*
 * Captures a snapshot of an earphone's bass-engine and connection state when it is constructed,
 * and later earphone changes do not update it.
 */
package app.equalizer2

import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.model.repository.earphone.EarphoneDTO

class EarphoneBassState : BtEventData {
    private var mAddress: String? = null
    private var mBassEngineOn = false
    private var mConnected = false

    constructor(earphone: EarphoneDTO) : super() {
        // Bass engine counts as on only when its status is exactly 1.
        mBassEngineOn = earphone.getBassEngineStatus() == 1
        this.mAddress = earphone.getMacAddress()
        // Connected only when the connection state equals 2.
        this.mConnected = earphone.getConnectionState() == 2
    }

    fun bassEngineOpened(): Boolean {
        return this.mBassEngineOn
    }

    fun isConnected(): Boolean {
        return this.mConnected
    }
}
