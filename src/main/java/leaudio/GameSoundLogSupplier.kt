package leaudio

import gamesound.GameSoundManager
import java.util.function.Supplier

/**
 * The log line of a game sound step; kind 16 is the spatializer resume after a game ends.
 */
class GameSoundLogSupplier(val kind: Int, val manager: GameSoundManager) : Supplier<Any?> {
    override fun get(): Any? = when (kind) {
        16 -> "resumeSpatializer, spatializer was on: ${manager.mSpatializerEnabled}"
        else -> "GameSoundManager kind $kind"
    }
}
