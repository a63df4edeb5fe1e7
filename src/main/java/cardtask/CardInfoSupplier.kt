package cardtask

import app.devicecard5.EarDeviceCardRepository
import java.util.function.Supplier

/**
 * Work of the device-card repository run off its messenger thread. Kind 11 removes the bond of
 * the earphone at [address] for a remote process's request and answers whether it could.
 */
class CardInfoSupplier(
    @JvmField val kind: Int,
    @JvmField val address: String,
    @JvmField val repository: EarDeviceCardRepository
) : Supplier<Boolean> {
    override fun get(): Boolean {
        return when (kind) {
            11 -> repository.hasDevice(address)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
