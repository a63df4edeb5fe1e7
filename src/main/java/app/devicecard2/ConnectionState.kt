package app.devicecard2

/**
 * What a capsule tells about the earphone; MyDeviceInterfaceAgent.toCapsuleType maps it by ordinal.
 */
enum class ConnectionState {
    CONNECT,
    LOW_BATTERY,
    CONNECTED
}
