// Stand-in for the device-card SDK's IntentExtra (vendor SDK, not served): one string extra of a menu intent.
package com.oplus.mydevices.sdk.device

data class IntentExtra(
    var key: String?,
    var value: String?,
)
