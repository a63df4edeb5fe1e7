/*
 * Applies game-mode and game-sound state updates to a GameSetFragment. As with the other
 * callbacks, a fixed callbackType chosen at construction decides which type invoke casts its
 * argument to. Updates that arrive while the earphone is disconnected are logged and otherwise
 * ignored.
 */
package app.gamemode

import app.adapter.LogMessageSupplier
import app.devicecard3.CustomEqLogMessage
import app.devicecard5.DispatchTask
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.ui.component.detail.gamemode.GameSetFragment

class GameSoundStateCallback : (Any?) -> Unit {

    val callbackType : Int

    val fragment: GameSetFragment

    constructor(fragment: GameSetFragment, callbackType: Int){
        this.callbackType = callbackType
        this.fragment = fragment
    }

    override operator fun invoke(gameMode: Any?) {
        when(callbackType) {
            0 -> {
                val gameModeVO = gameMode as GameModeVO
                // A connectionState of 2 is the only connected value accepted here.
                if (gameModeVO.connectionState != 2) {
                    LogUtils.w("GameSetFragment", "onGameModeStateChanged not connected finish")
                    return
                } else {
                    LogUtils.d("GameSetFragment", LogMessageSupplier(14,gameModeVO))
                    // lowLatencyDisabled and the switch state are always opposites. For example,
                    // status 1 gives disabled false and the switch checked, while status 0 gives
                    // disabled true and the switch unchecked.
                    fragment.lowLatencyDisabled = gameModeVO.status != 1
                    fragment.mGameLowLatencySwitchPreference.isChecked = gameModeVO.status == 1
                }
            }
            else -> {
                // Every callbackType other than 0 expects a GameSoundVO.
                val gameSoundVO = gameMode as GameSoundVO
                if (!gameSoundVO.isConnected()) {
                    LogUtils.w("GameSetFragment", "onGameSoundStateChanged not connected finish")
                } else {
                    LogUtils.d("GameSetFragment", CustomEqLogMessage(25,gameSoundVO))
                    fragment.mGameSoundSwitchPreference.isChecked =
                        gameSoundVO.gameSoundEnabled()

                    // This runs after the switch update and is skipped when the fragment has no
                    // view.
                    fragment.view?.post(DispatchTask(10, fragment,gameSoundVO))
                }
            }
        }

    }
}
