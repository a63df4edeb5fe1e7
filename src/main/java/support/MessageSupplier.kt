package support

import java.util.function.Supplier

/** A log line about a keyed record, built on demand. Kind 29: a dress from the server was inserted. */
class MessageSupplier(private val kind: Int, private val key: String?, private val info: Any?) : Supplier<Any?> {
    override fun get(): Any? = when (kind) {
        29 -> "insertDress key=$key info=$info"
        else -> throw IllegalArgumentException("kind $kind")
    }
}
