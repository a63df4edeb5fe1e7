/*
 * Snapshot of an earphone's main game-mode switch. It reads an EarphoneDTO once at construction
 * and then exposes two read-only flags.
 */
package app.gamemode

import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.model.repository.earphone.EarphoneDTO

class GameModeMainVO : BtEventData {

    private var address: String? = null
    private var enable: Boolean = false
    private var connected: Boolean = false

    /**
     * A gameModeMainStatus of 1 counts as enabled and a connectionState of 2 counts as connected.
     * Any other value gives false.
     */
    constructor(earphone: EarphoneDTO) {
        address = earphone.macAddress
        enable = earphone.gameModeMainStatus == 1
        connected = earphone.connectionState == 2
    }

    /**
     * 开启主开关
     * @return boolean
     */
    fun gameModeMainEnabled(): Boolean {
        return enable
    }

    /**
     * 耳机是否连接
     * @return boolean
     */
    fun isConnected(): Boolean {
        return connected
    }
}
