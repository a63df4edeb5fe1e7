package mydevice

import app.tasks.MyDeviceInterfaceAgent
import devicecard.DeviceCardManager
import com.oplus.mydevices.sdk.device.DeviceInfo
import java.util.function.Consumer

/**
 * Kind 0: hands the related devices that [agent] has cached to the device card manager.
 */
class RelatedDevicesNotifier(private val kind: Int, private val agent: MyDeviceInterfaceAgent) : Consumer<DeviceCardManager> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(manager: DeviceCardManager) = when (kind) {
        0 -> manager.onRelatedDevicesChanged(agent.cachedDevices as List<DeviceInfo>?)
        else -> throw IllegalArgumentException("RelatedDevicesNotifier kind $kind")
    }
}
