// Stand-in for the device-card SDK's ShortcutMenu (vendor SDK, not served): one shortcut on the device card.
package com.oplus.mydevices.sdk.device

data class ShortcutMenu(
    var id: String?,
    var title: String?,
    var iconUrl: String?,
    var iconRes: Int,
    var iconBackgroundRes: Int,
    var action: String?,
    var actionType: Int,
    var uri: String?,
    var data: String?,
    var checked: Int,
)
