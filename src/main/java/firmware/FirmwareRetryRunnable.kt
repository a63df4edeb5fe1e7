package firmware

import app.firmware.upgrade.FirmwareUpgradeFragment
import com.oplus.melody.R

/**
 * Shows the end of a failed firmware check once the minimum check time has passed. Kind 0: the
 * check failed, the error tip is shown and the check button stays for another try. Kind 1: the
 * server has no firmware for the device, so it is shown as up to date.
 */
class FirmwareRetryRunnable(private val fragment: FirmwareUpgradeFragment, private val kind: Int) : Runnable {
    override fun run() {
        if (!fragment.isAdded) {
            return
        }
        when (kind) {
            0 -> {
                fragment.timeOutDialog?.dismiss()
                fragment.showErrorTips(R.string.melody_ui_firmware_upgrade_failed)
            }
            else -> fragment.showCheckFailed(null, true)
        }
    }
}
