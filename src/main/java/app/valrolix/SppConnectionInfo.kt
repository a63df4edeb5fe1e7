package app.valrolix

/**
 * One earphone's SPP link as the discovery handling sees it: its address, product id and name,
 * and the SPP connection state (1 connecting, 2 connected, 3 disconnected).
 */
data class SppConnectionInfo(
    val address: String?,
    val productId: String?,
    val deviceName: String?,
    val sppConnectionState: Int
)
