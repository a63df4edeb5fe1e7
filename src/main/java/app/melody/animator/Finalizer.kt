package app.melody.animator

import android.net.Uri
import java.util.function.Supplier

/**
 * Log text of the sound playing screen's video, built only when it is logged. Kind 0: the video of
 * the playing sound is handed to the player.
 */
class Finalizer(private val uri: Uri, val kind: Int) : Supplier<Any?> {
    override fun get(): Any? = "playVideo uri: $uri"
}
