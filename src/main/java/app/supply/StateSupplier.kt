package app.supply

import app.tasks.MyDeviceInterfaceAgent
import java.util.function.Supplier

/**
 * Reads a state off the main thread. Kind 11: whether the user accepted the device manager's
 * privacy statement (the agent answers 100 for accepted, 101 for not, -1 when it gives no answer).
 */
class StateSupplier(private val kind: Int) : Supplier<Boolean> {
    override fun get(): Boolean {
        return when (kind) {
            else -> MyDeviceInterfaceAgent.InstanceHolder.instance.getMyDevicePrivacyStatementAccepted() == 100
        }
    }
}
