package app.dress.create

import java.util.function.Supplier

/** The log line of a video dress's play mode, built only when logged. */
class PlayModeLogSupplier(
    val autoPlayDuration: Int,
    val videoPosition: Int,
    val duration: Int,
    val kind: Int
) : Supplier<String> {
    override fun get(): String {
        return "updateVideoPlayMode autoPlayDuration:$autoPlayDuration videoPosition:$videoPosition duration:$duration"
    }
}
