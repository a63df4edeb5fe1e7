package app.mediafile

import java.io.File
import java.util.function.Supplier

/**
 * Log text about a cover file of the sound playing screen, built only when it is logged. Kind 1:
 * the cover is loaded from the sound's downloaded temporary image.
 */
class MediaFileLogSupplier(private val file: File, val kind: Int) : Supplier<Any?> {
    override fun get(): Any? = "load temp img: ${file.absolutePath}"
}
