package app.device

/**
 * The earphone as the firmware and settings screens follow it: its address, product, name,
 * whether it is connected and whether it checks for firmware by itself. A data class, so an
 * unchanged earphone is not delivered again.
 */
data class DeviceInfo2(
    val macAddress: String?,
    val productId: String?,
    val name: String?,
    private val connected: Boolean,
    private val otaAutoCheckOn: Boolean
) {
    fun isConnected(): Boolean = connected

    fun isOtaAutoCheckOn(): Boolean = otaAutoCheckOn
}
