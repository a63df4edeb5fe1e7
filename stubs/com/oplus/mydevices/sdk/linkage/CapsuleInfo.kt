// Stand-in for the device-card SDK's CapsuleInfo (vendor SDK, not served): the content of a status capsule.
package com.oplus.mydevices.sdk.linkage

data class CapsuleInfo(
    val deviceId: String?,
    val mac: String?,
    val imageUri: String?,
    val title: String?,
    val subTitle: String?,
    val capsuleType: CapsuleType?,
    val videoUri: String?,
    val batteryList: List<*>?,
    val showCount: Int,
)
