package mapping

import device.DeviceTransferManager
import java.util.function.Function

/**
 * Checks an address against a manager; kind 1: whether DeviceTransferManager holds a transfer for
 * it.
 */
class AddressCheckFunction(val address: String, val kind: Int) : Function<Any?, Any?> {
    override fun apply(manager: Any?): Any? = when (kind) {
        1 -> (manager as DeviceTransferManager).isTransferred(address)
        else -> throw IllegalArgumentException("kind $kind")
    }
}
