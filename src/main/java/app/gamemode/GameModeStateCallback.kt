/*
 * Applies asynchronous game-mode results to a GameSetFragment's preferences. Each instance is
 * bound to one fragment and a fixed callbackType, and invoke casts its untyped argument to the
 * type that callbackType expects. Type 0 syncs the main switch, type 1 reacts to a command status,
 * and every other type forwards sound info.
 */
package app.gamemode

import app.async.LogMessageSupplier2
import app.oneshot.OneshotEventRunnable
import com.oplus.melody.btsdk.api.data.GameSoundInfo
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.ui.component.detail.gamemode.GameSetFragment

class GameModeStateCallback: (Any?) -> Unit {

    /**
     * Selects the branch in invoke and therefore the runtime type that the argument must have. A
     * null or mismatched argument throws at the cast.
     */
    val callbackType : Int

    val fragment: GameSetFragment

    constructor(fragment: GameSetFragment, callbackType: Int){
        this.callbackType = callbackType
        this.fragment = fragment
    }

    override operator fun invoke(gameMode: Any?) {
        when(callbackType) {
            0 -> {
                // Nothing changes while disconnected. When connected with the flag enabled, the
                // switch is checked and both the sound and low-latency categories become enabled.
                val gameModeMainVO = gameMode as GameModeMainVO
                if (!gameModeMainVO.isConnected()) {
                    LogUtils.i("GameSetFragment", "onGameModeMainStateChanged not connected finish")
                } else {
                    LogUtils.d("GameSetFragment", LogMessageSupplier2(21,gameModeMainVO))
                    fragment.mGameModeSwitchPreference.isChecked = gameModeMainVO.gameModeMainEnabled()
                    // The categories copy the switch state just set, so they always match it.
                    fragment.mGameSoundCategory.isEnabled = fragment.mGameModeSwitchPreference.isChecked
                    fragment.mGameLowLatencyCategory.isEnabled =
                        fragment.mGameModeSwitchPreference.isChecked

                    // This is skipped when the fragment has no view.
                    fragment.view?.post(OneshotEventRunnable(6, fragment, gameModeMainVO))
                }
            }
            1 -> {
                val result = gameMode as EarphoneAddressStatus
                // Only a setCommandStatus of 0 turns low latency on, using the fragment's current
                // address and productId. Any other status does nothing.
                if (result.setCommandStatus == 0) {
                    val address = fragment.mAddress
                    val productId = fragment.mProductId
                    fragment.setLowLatencyEnabled(address, productId, true)
                }
            }
            else -> {
                val gameSoundInfo = gameMode as GameSoundInfo
                fragment.updateGameSoundInfo(
                    gameSoundInfo
                )
            }
        }
    }
}
