package mydevice

import com.oplus.mydevices.sdk.device.DeviceInfo
import java.util.function.Supplier

/**
 * Kind 0: the log line for the related devices that loadRelatedDevices keeps (their types).
 */
class RelatedDevicesLogSupplier(private val devices: List<DeviceInfo>, private val kind: Int) : Supplier<String> {
    override fun get(): String = when (kind) {
        0 -> "loadRelatedDevices size = " + devices.size + ", devices = " + devices.map { it.type }
        else -> throw IllegalArgumentException("RelatedDevicesLogSupplier kind $kind")
    }
}
