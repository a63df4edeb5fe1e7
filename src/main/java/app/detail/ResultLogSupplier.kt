package app.detail

import java.util.function.Supplier

/**
 * Lazy log text about a result the detail page received. Kind 1: the flag the connection-state
 * check of the LE audio hint reads.
 */
class ResultLogSupplier(private val kind: Int, private val result: Any?) : Supplier<String> {
    override fun get(): String {
        return when (kind) {
            else -> "m_bt_le.onConnectStateChange, result = $result"
        }
    }
}
