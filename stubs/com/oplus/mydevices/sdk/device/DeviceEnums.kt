// Stand-in for the device-card SDK's device enums (vendor SDK, not served).
package com.oplus.mydevices.sdk.device

enum class ConnectState {
    CONNECTED,
    CONNECTING,
    DISCONNECTED
}

enum class DeviceType(val typeName: String) {
    PHONE("phone"),
    HEADSET("headset"),
    WATCH("watch"),
    TV("tv")
}

enum class UseState {
    USED,
    UNUSED
}

enum class BatteryType {
    SINGLE,
    LEFT,
    RIGHT,
    BOX
}
