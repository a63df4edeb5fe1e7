package mydevice

import app.tasks.MyDeviceInterfaceAgent
import devicecard.HostCardManager
import java.util.function.Consumer

/**
 * Kind 0: hands the host device that [agent] has loaded to the host card manager.
 */
class HostDeviceConsumer(private val kind: Int, private val agent: MyDeviceInterfaceAgent) : Consumer<HostCardManager> {
    override fun accept(manager: HostCardManager) = when (kind) {
        0 -> manager.onHostDeviceLoaded(agent.deviceInfo)
        else -> throw IllegalArgumentException("HostDeviceConsumer kind $kind")
    }
}
