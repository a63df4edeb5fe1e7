/*
 * Snapshot of an earphone's game sound state. It reads an EarphoneDTO once at construction.
 * address and connected stay publicly writable, while enable can only be read through
 * gameSoundEnabled.
 */
package app.gamemode

import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.model.repository.earphone.EarphoneDTO

class GameSoundVO : BtEventData {

    var address: String? = null
    private var enable:Boolean = false
    var connected: Boolean = false

    /**
     * A gameSoundStatus of 1 means enabled and a connectionState of 2 means connected. Any other
     * value gives false.
     */
    constructor(earphone: EarphoneDTO) {
        address = earphone.macAddress
        enable = earphone.gameSoundStatus == 1
        connected = earphone.connectionState == 2
    }

    /**
     * 开启游戏音效
     * @return boolean
     */
    fun gameSoundEnabled() : Boolean {
        return enable
    }

    /**
     * 耳机是否连接
     * @return boolean
     */
    fun isConnected() : Boolean {
        return connected
    }

}
