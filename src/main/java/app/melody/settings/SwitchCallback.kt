/*
 * Routes one observed value to the handling picked by the integer type fixed at construction,
 * acting on the target object passed with it. Each branch casts arg and target to the types it
 * expects, so a wrong pairing throws ClassCastException only when invoked, and a type with no
 * branch throws IllegalArgumentException. Most branches update views or state and return Unit; the
 * others return whatever the static or repository call they delegate to returns. MelodyLabFragment
 * uses type 0 to close its screen when the earphone state is not 2.
 */
package app.melody.settings

import app.melody.dispatch.LongPressVolumeFragment
import app.melody.dispatch.CallbackDispatcher2
import app.callbacks2.NoiseReductionUtils
import app.callbacks2.NoiseSelectCard
import app.commands.AiTranslationRepository
import app.commands.MicStateSupplier
import app.commands.StatusLogSupplier
import app.consumers.WhenCompleteCallback
import app.guide.GuideEarWearFragment
import app.guide.GuideInfo
import app.debug.messages.MessageSupplier
import app.ui.click.ViewClickDispatcher
import app.logging2.LogMessageSupplier2
import app.callback2.MeetingAssistFragment
import app.async.MelodyThreads
import app.bind.BindResult
import alverix.AlveRixFragment
import alverix.AlveRixState
import app.battery.BatteryInfoVO
import app.devicecard.NameAndBatteryInfoItem
import androidx.fragment.app.Fragment

import android.os.Bundle
import android.text.TextUtils

import com.oplus.melody.R
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository
import com.oplus.melody.model.repository.zenmode.ZenModeResultFunction
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.component.control.guide.GuideEarDetectActivity
import com.oplus.melody.ui.component.detail.aitranslation.AITranslationItem
import com.oplus.melody.ui.component.detail.collectlogs.CollectLogsItem
import com.oplus.melody.ui.component.detail.diagnostic.DiagnosticItem
import com.oplus.melody.ui.component.detail.dress.PersonalDressDetailViewModel
import com.oplus.melody.ui.component.detail.meetingassist.MeetingAssistItem
import com.oplus.melody.ui.component.detail.moresetting.MoreSettingItem
import com.oplus.melody.ui.component.detail.moresetting.MoreSettingViewModel
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesManagerItem
import com.oplus.melody.ui.component.detail.popup.ReconnectPopupItem
import com.oplus.melody.ui.component.detail.taplevelsetting.TapLevelSettingItem
import com.oplus.melody.ui.component.detail.tonequality.HiQualityAudioItem
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment2

import java.util.concurrent.CompletableFuture

class SwitchCallback
    (private val type: Int, private val target: Any) : (Any?) -> Any {
    override fun invoke(arg: Any?): Any {
        return when (type) {
        0 -> {
            // A null value and any value other than 2 both finish the activity; for example 0 or 3
            // close the screen, while 2 leaves it open.
            arg as Int?
            if (arg == null || arg != 2) {
                target as MelodyLabFragment
                target.requireActivity().finish()
            }
            Unit
        }
        1 -> {
            // arg must be non-null here; any running countdown on the target is cancelled before
            // the new guide image is loaded.
            arg as GuideInfo
            target as LongPressVolumeFragment
            target.countDownTimer?.cancel()
            target.loadGuideImage(arg)
            Unit
        }
        2 -> {
            // A non-null Int is required, and a null arg throws; both controls are enabled only
            // for status 2 and disabled for every other value.
            arg as Int
            target as MeetingAssistFragment
            target.tencentMeetingPreference?.setEnabled(arg == 2)
            target.micControlSwitch?.setEnabled(arg == 2)
            Unit
        }
        3 -> MeetingAssistItem.onStatusChanged(target as MeetingAssistItem, arg as Int)
        4 -> MoreSettingItem.onStatusChanged(target as MoreSettingItem, arg as Int)
        5 -> {
            arg as WhitelistConfigDTO?
            target as MoreSettingViewModel
            // The config is stored first, then the item list is rebuilt from it and the view
            // model's supported types; a null config is passed straight through to buildItems.
            target.whitelistConfig = arg
            val supportedTypes: List<Int> = target.supportedTypes
            target.moreItems.update(MoreSettingItem.buildItems(arg, supportedTypes))
            Unit
        }
        6 -> MultiDevicesManagerItem.onDeviceListChanged(target as MultiDevicesManagerItem, arg as List<*>?)
        7 -> {
            arg as EarphoneAddressStatus?
            if (arg == null || TextUtils.isEmpty(arg.address)) {
                return Unit
            }
            val address = arg.address
            target as NoiseSelectCard
            val isTheSameHeadset = address == target.address
            if (isTheSameHeadset) {
                val setCommandStatus = arg.setCommandStatus
                if (setCommandStatus != 0) {
                    androidx.media3.session.EarphoneFieldFunction.logIntWithTag("setNoiseMode failed! setCommandStatus = ", setCommandStatus, "AdapterNoiseSelectCard")
                    // A non-zero command status is logged, and a refresh is posted through the
                    // seek bar so it runs on its UI thread queue; with no seek bar no refresh
                    // happens.
                    target.seekBar?.post { NoiseSelectCard.refreshNoiseModeOnResult(target) }
                    return Unit
                }
                LogUtil.debug("AdapterNoiseSelectCard", "setNoiseMode success")
                // On success the card's current mode and address are sent asynchronously with the
                // "detail" origin.
                NoiseReductionUtils.sendNoiseReductionAsync(target.currentMode, target.address, "detail")
            }
            Unit
        }
        8 -> {
            // Only a successful service bind does anything: the mic state is read via supplyAsync,
            // which runs on the common ForkJoinPool, and its result or failure is passed to the
            // dispatcher chain. Every other bind result is ignored.
            if ((arg as BindResult?) == BindResult.BIND_SERVICE_SUCCESS) {
                target as AiTranslationRepository
                val callback = ActionDispatcher(3, target)
                LogUtil.debug("AITranslationRepository", "changeMicState start")
                val future = CompletableFuture.supplyAsync(MicStateSupplier(target, 0))
                val completeCallback = CallbackDispatcher2(target, callback, 5)
                future.whenComplete(WhenCompleteCallback(6, completeCallback))
            }
            Unit
        }
        9 -> ReconnectPopupItem.onStatusChanged(target as ReconnectPopupItem, arg as Int?)
        11 -> {
            arg as Int
            target as GuideEarDetectActivity
            LogUtil.debugLazy(target.logTag, LogMessageSupplier2(20, target))
            // The pending timeout is removed first, so it cannot fire after a detection result has
            // been handled.
            MelodyThreads.MainThread.handler.removeCallbacks(target.timeoutRunnable)
            // A positive value hides the tip view (8 is View.GONE). Bit 2 is tested with and,
            // which binds tighter than the comparison: 3 has it, so the wear guide is shown unless
            // an ear is already detected, while 1 lacks it and finishes the guide. Zero or
            // negative restarts the detect animation instead.
            if (arg > 0) {
                target.tipView?.setVisibility(8)
                if (arg and 2 > 0) {
                    if (!target.mViewModel.isEarDetected) {
                        // An existing fragment with the tag is reused; otherwise one is made
                        // through the fragment factory, and it gets the activity's intent extras
                        // either way.
                        var fragment = target.getSupportFragmentManager().findFragmentByTag("GuideEarWearFragment")
                        if (fragment == null) {
                            fragment = target.getSupportFragmentManager().getFragmentFactory()
                                .instantiate(target.getClassLoader(), GuideEarWearFragment::class.java.getName())
                        }
                        fragment.setArguments(target.getIntent().getExtras())
                        val fragmentManager = target.getSupportFragmentManager()
                        val transaction = fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment, "GuideEarWearFragment")
                        transaction.setTransition(4099)
                        // commitAllowingStateLoss lets the commit go through even after the
                        // activity's state has been saved, where a plain commit would throw.
                        transaction.commitAllowingStateLoss()
                    } else {
                        target.finishGuide()
                    }
                } else {
                    target.finishGuide()
                }
            } else {
                target.detectAnimator().start(ViewClickDispatcher(4, target))
            }
            Unit
        }
        13 -> {
            arg as Int
            AITranslationItem.onStatusChanged(target as AITranslationItem, arg)
        }
        15 -> {
            arg as AlveRixState?
            target as AlveRixFragment
            LogUtil.debugLazy("AlveRixFragment", MessageSupplier(12, arg))
            // A null state only gets logged. Otherwise the switch shows checked exactly when
            // status is 1, and connection state 3 finishes the activity.
            if (arg != null) {
                val speechSwitch = target.speechSwitch
                speechSwitch?.setChecked(arg.status == 1)
                if (arg.connectionState == 3) {
                    target.requireActivity().finish()
                }
            }
            Unit
        }
        16 -> {
            arg as BatteryInfoVO?
            if (arg != null) {
                target as NameAndBatteryInfoItem
                // The battery update uses the view model's address; a null battery value is only
                // logged.
                target.statusInfoViews?.updateBattery(target.viewModel.macAddress, arg)
            } else {
                LogUtil.warn("NameAndBatteryInfoItem", "observeData batteryInfoVO is null!")
            }
            Unit
        }
        17 -> TapLevelSettingItem.onStatusChanged(target as TapLevelSettingItem, arg as Int)
        18 -> {
            arg as String?
            CollectLogsItem.onValueChanged(target as CollectLogsItem, arg)
        }
        19 -> {
            arg as String?
            HiQualityAudioItem.onValueChanged(target as HiQualityAudioItem, arg)
        }
        21 -> {
            arg as Int?
            LogUtil.debugLazy("VoiceAssistFragmentV3", StatusLogSupplier(arg, 1))
            target as VoiceAssistFragment2
            val primary = target.primaryPreference
            if (primary != null) {
                // All three preferences are enabled only for status 2; null or any other value
                // disables those that exist.
                primary.setEnabled(arg != null && arg == 2)
            }
            val secondary = target.secondaryPreference
            if (secondary != null) {
                secondary.setEnabled(arg != null && arg == 2)
            }
            val tertiary = target.tertiaryPreference
            if (tertiary != null) {
                tertiary.setEnabled(arg != null && arg == 2)
            }
            Unit
        }
        22 -> DiagnosticItem.onStatusChanged(target as DiagnosticItem, arg as Int?)
        25 -> {
            arg as Int?
            target as Fragment
            // Only the value 10, which the log names STATE_OFF, triggers back navigation; with no
            // attached activity nothing happens, and any exception is logged rather than rethrown.
            if (arg != null && arg == 10) {
                try {
                    LogUtil.debug("FragmentExt", "Bluetooth AdapterState: STATE_OFF")
                    val activity = target.getActivity()
                    activity?.onBackPressed()
                } catch (e: Exception) {
                    LogUtil.error("FragmentExt", "listenBluetoothSwitchStatus", e)
                }
            }
            Unit
        }
        26 -> (target as PersonalDressRepository).processBundle(arg as Bundle?)
        27 -> {
            arg as String?
            EarphoneRepository2.getInstance().getEarToneList((target as PersonalDressDetailViewModel).dressId).exceptionally(ZenModeResultFunction(8) as java.util.function.Function<Throwable, List<com.oplus.melody.model.repository.earphone.EarToneDTO>>)
        }
        else -> throw IllegalArgumentException("SwitchCallback type $type")
        }
    }
}
