package app.log

import java.io.File
import java.util.function.Supplier

/** A log line about a file, built on demand. Kind 3: the dress preview animation file was loaded. */
class LogMessage(private val file: File?, private val kind: Int) : Supplier<Any?> {
    override fun get(): Any? = when (kind) {
        3 -> "loadAnimFile file=$file exists=${file?.exists()}"
        else -> throw IllegalArgumentException("kind $kind")
    }
}
