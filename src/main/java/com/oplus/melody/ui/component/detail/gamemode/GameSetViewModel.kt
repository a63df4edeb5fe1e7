package com.oplus.melody.ui.component.detail.gamemode

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.gamemode.GameModeMainVO
import app.gamemode.GameModeVO
import app.gamemode.GameSoundVO
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import java.util.concurrent.CompletableFuture

/**
 * The game settings page's view of one earphone: the main switch, low latency and game sound
 * states, and the commands that change them.
 */
class GameSetViewModel : ViewModel() {

    fun getEarphone(address: String?): EarphoneDTO? {
        return address?.let { EarphoneRepository2.getInstance().getEarphoneByAddress(it) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun earphone(address: String): LiveData<EarphoneDTO> {
        return EarphoneRepository2.getInstance().getEarphoneLiveData(address) as LiveData<EarphoneDTO>
    }

    fun getGameModeMain(address: String): LiveData<GameModeMainVO> =
        Transformations.distinctUntilChanged(Transformations.map(earphone(address)) { GameModeMainVO(it) })

    fun getGameMode(address: String): LiveData<GameModeVO> =
        Transformations.map(earphone(address)) { GameModeVO(it) }

    fun getGameSound(address: String): LiveData<GameSoundVO> =
        Transformations.distinctUntilChanged(Transformations.map(earphone(address)) { GameSoundVO(it) })

    fun getConnectionState(address: String): LiveData<Int> =
        Transformations.distinctUntilChanged(Transformations.map(earphone(address)) { it.connectionState })

    /** Feature 40: the game mode main switch. */
    fun setGameModeMainEnable(address: String, enable: Boolean): CompletableFuture<EarphoneAddressStatus> =
        EarphoneRepository2.getInstance().setGameModeMainEnable(address, enable, FEATURE_GAME_MODE_MAIN, false)

    /** Feature 6: low latency (game mode). */
    fun setLowLatencyEnable(address: String, enable: Boolean): CompletableFuture<EarphoneAddressStatus> =
        EarphoneRepository2.getInstance().setFeatureSwitch(FEATURE_GAME_MODE, enable, address)

    /** Feature 39: game sound effects. */
    fun setGameSoundEnable(address: String, enable: Boolean): CompletableFuture<EarphoneAddressStatus> =
        EarphoneRepository2.getInstance().setFeatureSwitch(FEATURE_GAME_SOUND, enable, address)

    /**
     * Settles a conflict between game sound and low latency: state 0 turns low latency off, any
     * other state turns it on.
     */
    fun setMutexState(state: Int, address: String): CompletableFuture<EarphoneAddressStatus> =
        setLowLatencyEnable(address, state != 0)

    companion object {
        const val FEATURE_GAME_MODE = 6
        const val FEATURE_GAME_SOUND = 39
        const val FEATURE_GAME_MODE_MAIN = 40
    }
}
