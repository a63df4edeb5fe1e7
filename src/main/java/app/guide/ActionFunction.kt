package app.guide

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ai.helpers.ZipConfigUtils
import app.async.LiveDataHelper
import app.device.DeviceUtils
import app.device3.DeviceStatus
import app.device3.MiniDeviceFragment
import app.device3.NoiseModeItem
import app.devicecard4.ScreenStateRepository
import app.download.DownloadRepository
import event.AnalyticsEventBuilder
import app.firmware.upgrade.FirmwareStateListener
import app.firmware.upgrade.FirmwareUpgradeFragment
import app.track.EventParamsHelper
import app.util.SharedUtils
import bitmap.encode.ScenePost
import com.oplus.melody.common.data.WhitelistContentDO
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.ui.component.control.guide.ControlGuideViewModel
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.FirmwareUpgradeViewModel
import java.io.File

// Shared callback; [kind] selects which step runs and how the three captured values are read.
class ActionFunction(private val first: Any?, private val second: Any?, private val third: Any?, private val kind: Int) : (Any?) -> Any? {

    /**
     * Argument order is remapped: address goes to second and viewModel to third.
     */
    constructor(fragment: FirmwareUpgradeFragment?, viewModel: FirmwareUpgradeViewModel?, address: String?) : this(fragment, address, viewModel, 1)

    /**
     * Remapped as first = version, second = earbudsId, third = address. Kind 4 is handled by the
     * else branch.
     */
    constructor(earbudsId: String?, address: String?, version: String?) : this(version, earbudsId, address, 4)

    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                (first as ControlGuideViewModel).resourceInfo.update(ZipConfigUtils.parseConfig(value as File, SampleResourceInfo::class.java))
                // third must be numeric text. parseInt throws NumberFormatException on null or
                // non-numeric input.
                DownloadRepository.getInstance().controlResource(Integer.parseInt(third as String?), second as String?)
            }
            1 -> {
                third as FirmwareUpgradeViewModel
                val upgradeState = FirmwareUpgradeViewModel.getUpgradeState(second as String?)
                val fragment = first as FirmwareUpgradeFragment
                fragment.upgradeStateData = LiveDataHelper.transformDirect(upgradeState, FirmwareStateListener(fragment, 0))
                Unit
            }
            2 -> {
                val content = value as WhitelistContentDO
                // pictures is null when the LiveData or its value is null, and that null is passed
                // to mergeContent.
                val pictures = (third as LiveData<List<Nothing>>?)?.value
                second as ScreenStateRepository
                (first as MutableLiveData<WhitelistContentDO>).setValue(ScreenStateRepository.mergeContent(content, pictures))
                Unit
            }
            3 -> {
                (value as EarphoneAddressStatus?)?.let {
                    // Statuses for any other address are ignored.
                    if (it.address == (first as DeviceStatus).address) {
                        it.setCommandStatus.let { command ->
                            if (command != 0) {
                                val fragment = second as MiniDeviceFragment
                                fragment.mNoiseView.post(ScenePost(command, fragment))
                            } else {
                                // Nothing is tracked when no earphone is known for the address.
                                EarphoneRepository2.getInstance().getEarphoneByAddress((first as DeviceStatus).address)?.run {
                                    SharedUtils.trackFunClick(36, productId, macAddress,
                                            EarphoneUtils.getTrackInfo(this), (third as NoiseModeItem).modeType.toString())
                                }
                            }
                        }
                    }
                }
                Unit
            }
            else -> {
                (value as AnalyticsEventBuilder).run {
                    // put takes the value first and the key second.
                    put(this@ActionFunction.second as String?, "earbuds_id")
                    put(DeviceUtils.hashData(this@ActionFunction.third as String?), "earbuds_addr_id")
                    put(EventParamsHelper.putDeviceParams(this, "earbuds_version", this@ActionFunction.first as String?, "device_id", "os_version"),
                            "app_version")
                    send()
                }
                Unit
            }
        }
    }
}
