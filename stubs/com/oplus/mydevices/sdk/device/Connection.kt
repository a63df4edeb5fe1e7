// Stand-in for the device-card SDK's Connection (vendor SDK, not served): a device's link state and times.
package com.oplus.mydevices.sdk.device

data class Connection(
    var connectState: ConnectState,
    var lastConnectTime: Long,
    var lastDisconnectTime: Long,
)
