package support

import java.util.function.Supplier

/**
 * Log text about a list of device cards, built only when the line is logged. Kind 2: the cards
 * that disconnect() removes.
 */
class DeviceListSupplier(private val kind: Int, private val list: List<*>?) : Supplier<String> {
    override fun get(): String = when (kind) {
        2 -> "disconnect, remove all devices: size=" + (list?.size ?: 0) + " " + list
        else -> throw IllegalArgumentException("kind $kind")
    }
}
