// Stand-in for the device-card SDK's AvailableDevice (vendor SDK, not served): an earphone other devices may switch to.
package com.oplus.mydevices.sdk.linkage

data class AvailableDevice(
    val deviceId: String?,
    val mac: String?,
    val multiConnectionOpened: Boolean,
    val peerDevice: PeerDevice?,
)
