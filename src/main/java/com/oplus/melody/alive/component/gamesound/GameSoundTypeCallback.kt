/*
 * Callback that receives the CommandResult of a game sound type command and only logs its
 * setCommandStatus when debug logging is enabled; one shared instance is provided.
 */
package com.oplus.melody.alive.component.gamesound

import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.model.repository.earphone.CommandResult

class GameSoundTypeCallback : (CommandResult) -> Unit {

    override fun invoke(result: CommandResult) {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug("GameSoundManager", "setGameSoundTypeEnable: result=${result.setCommandStatus}")
        }
    }

    companion object {

        val instance = GameSoundTypeCallback()

    }

}
