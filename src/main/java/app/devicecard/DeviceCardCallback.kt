package app.devicecard

/** Receives a value that a device card asked for. */
fun interface DeviceCardCallback {
    fun invoke(value: Any?)
}
