package mydevice

import app.tasks.MyDeviceInterfaceAgent
import devicecard.DeviceCardManager
import java.util.function.Consumer

/**
 * Kind 0: tells the device card manager of the host device that [agent] has loaded.
 */
class HostDeviceNotifier(private val kind: Int, private val agent: MyDeviceInterfaceAgent) : Consumer<DeviceCardManager> {
    override fun accept(manager: DeviceCardManager) = when (kind) {
        0 -> manager.onHostDeviceChanged(agent.deviceInfo)
        else -> throw IllegalArgumentException("HostDeviceNotifier kind $kind")
    }
}
