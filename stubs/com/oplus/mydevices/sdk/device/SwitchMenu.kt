// Stand-in for the device-card SDK's SwitchMenu (vendor SDK, not served): one selectable mode on the device card.
package com.oplus.mydevices.sdk.device

data class SwitchMenu(
    var id: String?,
    var title: String?,
    var description: String?,
    var backgroundRes: Int,
    var iconRes: Int,
    var checked: Boolean,
    var uri: String?,
)
