// Stand-in for the device-card SDK's ActionMenu (vendor SDK, not served): an entry that opens a page of the app.
package com.oplus.mydevices.sdk.device

data class ActionMenu(
    var mDeviceId: String? = null,
    var mMenuActionType: String? = null,
    var mMenuIntentPackage: String? = null,
    var mMenuIntentClass: String? = null,
    var mMenuIntentAction: String? = null,
    var mMenuIntentHaveExtra: Int = 0,
    var mAuthority: String? = null,
    var intentExtraList: List<IntentExtra>? = null,
)
