// Stand-in for the device-card SDK's CapsuleType (vendor SDK, not served): what a status capsule announces.
package com.oplus.mydevices.sdk.linkage

enum class CapsuleType {
    CONNECT,
    CONNECTED,
    LOW_BATTERY,
    SET_ACTIVE
}
