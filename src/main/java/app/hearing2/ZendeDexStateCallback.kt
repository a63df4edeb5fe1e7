/*
 * Copies game-mode state into the ZendeDex fragment by kind. Kind 0 takes a GameModeVO and marks
 * game sound enabled for every status other than 1. Any other kind stores the main game-mode
 * switch from a GameModeMainVO. Each branch then logs through a lazily built message.
 */
package app.hearing2

import app.func.OneArgFunction
import app.gamemode.GameModeMainVO
import app.gamemode.GameModeVO
import app.soundcategory.LogMessageSupplier
import com.oplus.melody.common.util.LogUtil2

class ZendeDexStateCallback(
    private val fragment: ZendeDexContentFragment,
    private val kind: Int
) : OneArgFunction {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val vo = p1 as GameModeVO
                // Example: status 1 gives false, while 0 or 2 give true.
                fragment.gameSoundEnabled = vo.status != 1
                LogUtil2.debug("ZendeDexContentFragment", ConnectStateTask(fragment, 1))
            }
            else -> {
                val mainVO = p1 as GameModeMainVO
                fragment.gameModeMainEnabled = mainVO.gameModeMainEnabled()
                LogUtil2.debug("ZendeDexContentFragment", LogMessageSupplier(10, fragment))
            }
        }
    }
}
