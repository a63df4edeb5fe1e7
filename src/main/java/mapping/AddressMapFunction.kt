package mapping

import device.DeviceTransferManager
import java.util.function.Function

/**
 * Maps an address through a manager; kind 1: the address DeviceTransferManager says it moved to.
 */
class AddressMapFunction(val address: String, val kind: Int) : Function<Any?, Any?> {
    override fun apply(manager: Any?): Any? = when (kind) {
        1 -> (manager as DeviceTransferManager).getTransferAddress(address)
        else -> throw IllegalArgumentException("kind $kind")
    }
}
