package device

import app.action.AddressMessageSupplier
import app.oneshot.OneshotReadyCheckTask
import app.oneshot.OneshotRepository
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO

/**
 * A Runnable for an earphone event, chosen by kind. Kind 5: the earphone asks whether the oneshot
 * wake-up is ready; the readiness check for its address runs and answers it.
 */
class DispatchTask(val kind: Int, val event: Any?, val target: Any?) : Runnable {

    override fun run() {
        when (kind) {
            5 -> {
                val dto = event as BluetoothReceiveDTO<*>
                // The request names the earphone by its address, or by its device info.
                val address = when (val data = dto.data) {
                    is String -> data
                    is DeviceInfo -> data.deviceAddress
                    else -> null
                }
                LogUtil2.debugLazy("OneshotRepository", AddressMessageSupplier(address, 20))
                if (address != null) {
                    OneshotReadyCheckTask(target as OneshotRepository, address).run()
                }
            }
        }
    }
}
