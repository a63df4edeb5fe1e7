package account

/**
 * A headset bound to the signed-in account, as the device cards show it.
 */
data class AccountBondDevice(
    var mac: String? = null,
    var deviceName: String? = null,
    var productId: String? = null,
    var boxImageUri: String? = null,
    var capsuleVideoUri: String? = null
)
