/*
 * Switch listener with two modes chosen by kind. Kind 0 logs the new state and, when the
 * FirmwareUpgradeFragment has a view model, stores 1 or 0 as the upgrade switch state for the
 * fragment's device address. Any other kind hands the event to CollectLogsItem.onSwitchChanged,
 * and target must match the kind's expected type.
 */
package app.firmware.upgrade

import android.widget.CompoundButton
import app.debug.messages.BooleanLogSupplier2
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.component.detail.collectlogs.CollectLogsItem

class CheckChangeListener(
    private val kind: Int,
    private val target: Any
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (kind) {
            0 -> {
                LogUtil2.logLazy("FirmwareUpgradeFragment", BooleanLogSupplier2(12, isChecked))
                val target3 = target as FirmwareUpgradeFragment
                if (target3.mViewModel != null) {
                    // The !! throws if the fragment has a view model but no device address.
                    val macAddress = target3.mDeviceAddress!!
                    EarphoneRepository2.getInstance().setUpgradeSwitchState(if (isChecked) 1 else 0, macAddress)
                }
            }
            else -> {
                CollectLogsItem.onSwitchChanged(target as CollectLogsItem, buttonView, isChecked)
            }
        }
    }
}
