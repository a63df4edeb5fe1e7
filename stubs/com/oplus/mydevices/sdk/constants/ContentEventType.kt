// Stand-in for the device-card SDK's ContentEventType (vendor SDK, not served): kinds of change the device-card host reports.
package com.oplus.mydevices.sdk.constants

enum class ContentEventType(val typeKey: String) {
    DELETE("delete"),
    PRIVACY("privacy")
}
