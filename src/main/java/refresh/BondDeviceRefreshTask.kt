package refresh

import app.ai.helpers.MelodyPreferences2
import app.devicecard5.EarDeviceCardRepository
import app.devicecard5.TaskRunnable
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepository
import com.oplus.mydevices.sdk.DeviceInfoManager2

/**
 * Kind 8: the debounced refresh that EarDeviceCardRepository.initBondDevices schedules. Without
 * the accepted statement nothing is shown. Otherwise each headset bound to the account that has
 * no card yet gets one (LE-only headsets excepted), then the bonded devices' states are refreshed.
 */
class BondDeviceRefreshTask(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            8 -> {
                val repository = target as EarDeviceCardRepository
                if (!MelodyPreferences2.isStatementAccepted()) {
                    LogUtil2.d("EarDeviceCardRepository", "initBondDevices not accepted privacy statement")
                    return
                }
                val accountDevices = TriangleMyDeviceRepository.instance.liveDataAccountBondDeviceList?.value
                accountDevices?.forEach { device ->
                    val mac = device.mac ?: return@forEach
                    if (DeviceInfoManager2.findDeviceByMac(mac) != null || EarDeviceCardRepository.checkLeOnlyDevice(mac)) {
                        return@forEach
                    }
                    EarDeviceCardRepository.createAccountDeviceInfo(device)?.let { DeviceInfoManager2.addDevice(it) }
                }
                TaskRunnable(1, repository).run()
            }
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }
}
