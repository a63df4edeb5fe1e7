/*
 * When its dialog is cancelled, this listener logs the device and sets that device's upgrade
 * switch state to 0 in the earphone repository. The switch write happens only if the fragment has
 * a view model, but the click is tracked in every case, with event 47 and the value "2".
 */
package app.firmware.upgrade

import android.content.DialogInterface
import app.device.DeviceInfo2
import app.util.SharedUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository2

class CancelListener(
    private val fragment: FirmwareUpgradeFragment,
    private val deviceInfo: DeviceInfo2
) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        val device = deviceInfo
        LogUtil2.logLazy("FirmwareUpgradeFragment", DeviceLogSupplier(device, 1))
        if (fragment.mViewModel != null) {
            EarphoneRepository2.getInstance().setUpgradeSwitchState(0, device.macAddress)
        }
        val productId = device.productId
        val macAddress = device.macAddress
        val versionStr = FirmwareUpgradeFragment.buildVersionString(device)
        SharedUtils.trackFunClick(47, productId, macAddress, versionStr, "2")
    }
}
