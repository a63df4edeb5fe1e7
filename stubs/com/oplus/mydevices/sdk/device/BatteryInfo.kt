// Stand-in for the device-card SDK's BatteryInfo (vendor SDK, not served): one battery of a device.
package com.oplus.mydevices.sdk.device

data class BatteryInfo(
    var batteryType: BatteryType? = null,
    var value: Int = 0,
    var charge: Boolean = false,
)
