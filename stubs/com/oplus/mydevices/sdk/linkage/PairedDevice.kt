// Stand-in for the device-card SDK's PairedDevice (vendor SDK, not served): a device bound to the signed-in account.
package com.oplus.mydevices.sdk.linkage

data class PairedDevice(
    val boundStatus: Int,
    val userName: String?,
    val accountKey: String?,
    val deviceType: String?,
    val deviceId: String?,
    val deviceName: String?,
    val mac: String?,
    val productId: String?,
    val color: String?,
    val bondTime: Long,
    val extra: String?,
    val sensorId: Int,
    val colorId: Int,
)
