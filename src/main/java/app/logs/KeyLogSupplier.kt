package app.logs

import com.oplus.melody.common.util.LogUtil2
import java.util.function.Supplier

/**
 * Lazy log text about a preference key that is a device address; the address is masked. Kind 1:
 * the remove button of a device entry was clicked.
 */
class KeyLogSupplier(private val key: String?, private val kind: Int) : Supplier<String> {
    override fun get(): String {
        return when (kind) {
            else -> "handleRemoveClick, adr = " + LogUtil2.maskAddress(key)
        }
    }
}
