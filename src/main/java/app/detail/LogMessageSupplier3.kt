/*
 * Builds log message strings lazily, picking the text by a numeric kind and combining a boolean
 * flag with details read from a target object. The target is cast to whatever type its kind
 * expects. A mismatched target therefore throws ClassCastException only when get is called, not
 * when the supplier is built.
 */
package app.detail

import app.ui.handler.PlayToneStateMachine
import app.firmware.upgrade.FirmwareUpgradeNotifier
import carousel.dress.ui.ThemeInfo
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.audiocheck.DiagnosisAudioFragment
import com.oplus.melody.diagnosis.manual.batterycheck.DiagnosisBatteryFragment
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity
import lorvetro.LorveTroDetailFragment
import java.util.function.Supplier

class LogMessageSupplier3(
    @JvmField val target: Any?,
    @JvmField val flag: Boolean,
    @JvmField val kind: Int
) : Supplier<Any?> {

    /**
     * Takes the flag first and only reorders the arguments for the primary constructor.
     */
    constructor(flag: Boolean, target: Any?, kind: Int) : this(target, flag, kind)

    override fun get(): Any? {
        val enabled = flag
        val source = target
        // Kinds 0, 5, 7 and any kind not listed fall to the final branch, which expects a
        // LorveTroDetailFragment target.
        return when (kind) {
            1 -> {
                // The address is passed through maskAddress before it goes into the message.
                val address = (source as FirmwareUpgradeNotifier).mAddress
                "onFirmwareUpgradeStateChanged notificationEnabled=" + enabled + " address=" + LogUtil2.maskAddress(address)
            }
            2 -> DiagnosisAudioFragment.buildNoiseReductionMessage(source as DiagnosisAudioFragment, enabled)
            3 -> DiagnosisBatteryFragment.formatDetectingLog(enabled, source as DiagnosisBatteryFragment)
            4 -> "onDressCheckChanged: " + (source as ThemeInfo).themeId + ", isChecked: " + enabled
            6 -> "shouldUseCapsuleInsteadOfDialog " + enabled + " pid=" + (source as WhitelistConfigDTO).getId()
            8 -> {
                val checkState = source as PlayToneStateMachine.CheckConnectedState
                "CheckConnectedState onEarCapabilityChange isReady is " + enabled + ", connectionState = " +
                    checkState.machine.connectionState
            }
            9 -> {
                val findState = source as PlayToneStateMachine.EnterFindModeState
                "setFindMode setFindMode isEnter = " + enabled + ", mFindDeviceViewModel = " +
                    findState.machine.findDeviceViewModel
            }
            10 -> {
                val activity = source as HearingEnhancementActivity
                // hasResConfig reports only whether the activity's resConfig is set, not what it
                // contains.
                StringBuilder("switchToPrepareDetectFragmentV2 firstEntry=").append(enabled)
                    .append(", hasResConfig=").append(activity.resConfig != null).toString()
            }
            // Here the target is a nullable Boolean rather than an object, so a null target prints
            // as "null" instead of throwing.
            11 -> "mSpeechAssistDialogCheckRunnable isProcessRunning: " + (source as Boolean?) + ", isInDialog = " + enabled
            else -> "onSwitchChanged, isHiResOpened: " + (source as LorveTroDetailFragment).viewModel.hiResInfo.hiResOpened +
                ", isSpatialOpen: " + enabled
        }
    }
}
