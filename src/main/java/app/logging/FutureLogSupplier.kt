package app.logging

import java.util.function.Supplier

/**
 * Lazy log text about a pending future; the future is printed when the line is written. Kind 24
 * is the account bind or unbind request of the detail page.
 */
class FutureLogSupplier(private val kind: Int, private val future: Any?) : Supplier<String> {
    override fun get(): String {
        return when (kind) {
            else -> "bindOrUnbindAccount future = $future"
        }
    }
}
