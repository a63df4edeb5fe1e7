package app.devicecard

/**
 * Callback of the device card, handed each value that the card receives.
 */
fun interface DeviceCardCallback {
    fun invoke(value: Any?)
}
