package message

import java.util.function.Supplier

/**
 * Log text built on demand; kind 2 names the summary action being sent.
 */
class MessageSupplier(private val value: Any?, private val kind: Int) : Supplier<String> {
    override fun get(): String = when (kind) {
        2 -> "globalSummary action: $value"
        else -> "message($kind): $value"
    }
}
