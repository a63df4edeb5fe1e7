package devicelog

import java.util.function.Supplier

/**
 * Log text about one device, built only when the line is logged. Kind 8: the game sound device
 * that left the connected set.
 */
class DeviceMessage(private val kind: Int, private val device: Any?) : Supplier<String> {
    override fun get(): String = "onDeviceDisconnected, removed from the connected set: $device"
}
