package app.devicecard5

import java.util.function.Supplier

/**
 * Log text of the device-card SDK side, built only when the line is logged. Kind 1: whether the
 * earphone to delete is known to the earphone service.
 */
class DeviceSdkLogMessage(private val kind: Int, private val value: Any?) : Supplier<String> {
    override fun get(): String = when (kind) {
        1 -> "deleteDeviceWithName hasDevice = $value"
        else -> throw IllegalArgumentException("kind $kind")
    }
}
