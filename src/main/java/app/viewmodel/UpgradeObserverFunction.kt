package app.viewmodel

import androidx.lifecycle.Observer
import app.firmware.upgrade.FirmwareUpgradeFragment
import com.oplus.melody.model.repository.firmware.FirmwareUpgradeStateDTO

/** Observes upgrade states. Kind 13 hands each state to the firmware upgrade page. */
class UpgradeObserverFunction(private val kind: Int, private val target: Any) : Observer<FirmwareUpgradeStateDTO?> {
    override fun onChanged(value: FirmwareUpgradeStateDTO?) {
        when (kind) {
            13 -> (target as FirmwareUpgradeFragment).onFirmwareUpgradeStateChanged(value)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
