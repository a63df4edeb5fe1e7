package app.dispatch4

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.detail2.AISummaryFragment
import app.firmware.upgrade.FirmwareUpgradeFragment
import app.hearing3.HearingEnhanceDetectFragment
import app.hearing3.SendEarphoneCommandTask
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.ui.component.detail.aisummary.AISummaryViewModel
import ui.fragment.ZenModeFragment
import java.util.concurrent.ForkJoinPool

/**
 * Click listener of the dialogs' confirming buttons. kind picks how target (and argument) are cast
 * and what the click does.
 */
class PositiveDialogClickListener @JvmOverloads constructor(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any? = null
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            // The notice is accepted: the summary is switched on and the switch follows.
            2 -> with(target as AISummaryFragment) {
                mAISummarySwitchPreference.isChecked = true
                AISummaryViewModel.switchAISummary(mAISummaryVM, mAddress, 1)
                dialog?.dismiss()
            }
            // The download is confirmed: the upgrade starts through the same path as a finished
            // SPP connection of the device.
            3 -> with(target as FirmwareUpgradeFragment) {
                val address = mDeviceAddress
                LogUtil2.info("FirmwareUpgradeFragment", "download confirmed, addr: " + LogUtil2.maskAddress(address))
                FirmwareUpgradeFragment.SppConnectCallback(this).onResult(0, address)
            }
            // The enhancement is confirmed: the command is sent off the click thread and the
            // result is saved under its name.
            6 -> with(target as HearingEnhanceDetectFragment) {
                ForkJoinPool.commonPool().execute(SendEarphoneCommandTask(this, argument as EarphoneDTO, 1))
                val entity = detectionEntity
                if (entity != null) {
                    saveDetection(entity.name ?: "", detectionInfoList)
                }
            }
            // The permission was refused for good: the app's settings page is opened.
            11 -> with(target as ZenModeFragment) {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.fromParts("package", requireContext().packageName, null)
                startActivity(intent)
                dialog?.dismiss()
            }
            else -> dialog?.dismiss()
        }
    }
}
