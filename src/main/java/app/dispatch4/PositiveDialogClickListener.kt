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
            // The notice is taken to the assistant, whose settings open (as the ear control page's same notice does:
            // DialogClickListener 0); the switch turns the summary on once the assistant has it authorized.
            2 -> with(target as AISummaryFragment) {
                dialog?.dismiss()
                openAssistantSettings()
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
