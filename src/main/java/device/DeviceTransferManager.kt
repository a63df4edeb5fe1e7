package device

import java.util.concurrent.ConcurrentHashMap

/**
 * The address transfers of earphones: an earphone that now answers under a new address keeps its
 * old address as the key. The detail page follows a transfer when it opens with the old address.
 */
class DeviceTransferManager private constructor() {
    private val transfers = ConcurrentHashMap<String, String>()

    /** Whether a transfer is registered for [address]. */
    fun isTransferred(address: String): Boolean = transfers.containsKey(address)

    /** The address that [address] moved to, or null without a transfer. */
    fun getTransferAddress(address: String): String? = transfers[address]

    companion object {
        private val sInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DeviceTransferManager() }

        fun getInstance(): DeviceTransferManager? = sInstance
    }
}
