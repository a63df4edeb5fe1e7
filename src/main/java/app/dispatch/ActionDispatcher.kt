package app.dispatch

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import androidx.preference.TwoStatePreference
import app.syrenia.SyreNiaState
import app.commands.AiTranslationRepository
import app.commands.CommandStatusSupplier
import app.dress.PersonalDressDetailFragment
import app.melody.animator.VideoUriLogSupplier
import alverix.AlveRixState
import app.state.StateController
import app.statelog.StateLogSupplier
import app.tasks.DispatchRunnable
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.earphone.SetCommandStateDTO
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository
import com.oplus.melody.ui.component.detail.adaptiveear.AdaptiveEarItem
import com.oplus.melody.ui.component.detail.aisummary.AISummaryItem
import com.oplus.melody.ui.component.detail.collectlogs.CollectLogsItem
import com.oplus.melody.ui.component.detail.longpower.LongPowerItem
import com.oplus.melody.ui.component.detail.moresetting.MoreSettingItem
import com.oplus.melody.ui.component.detail.moresetting.MoreSettingViewModel
import com.oplus.melody.ui.component.detail.sound.SoundItem
import com.oplus.melody.ui.component.detail.speechperception.SpeechPerceptionItem
import com.oplus.melody.ui.component.detail.swiftpair.SwiftPairItem
import com.oplus.melody.ui.component.detail.voiceassist.VoiceCommandItem
import com.oplus.melody.ui.component.detail.weardetection.SmartPlayItem
import ui.deviceinfo.DeviceInfoFragment
import ui.sleepdetection.SleepDetectionSettingsFragment
import voiceassist.VoiceCommandFragment
import voiceassist.VoiceAssistState
import java.util.concurrent.ForkJoinPool

// Single-argument callback whose behaviour is selected by type; target is the object the callback acts on.
class ActionDispatcher(type: Int, target: Any?) : (Any?) -> Any? {

    val type = type
    val target = target

    /**
     * Each branch casts param and target to the types its number expects. A mismatched type throws
     * ClassCastException, and null throws where the cast is to a non-null type. A type with no
     * branch throws IllegalArgumentException.
     */
    override fun invoke(param: Any?): Any? {
        when(type) {
            0 -> return LongPowerItem.onLongPowerStateChanged(target as LongPowerItem, param as Int?)
            2 -> {
                val list1 = param as List<*>?
                val model = target as MoreSettingViewModel
                // The raw list is stored on the model before the items built from it are posted,
                // so both reflect the same list.
                model.mFunctionList = list1
                val items = MoreSettingItem.buildItems(model.whitelistConfig, list1)
                model.mItemListLiveData.post(items)
                return Unit
            }
            3 -> {
                val dto = param as SetCommandStateDTO
                // The earphone state is refreshed only on status 0. The DTO is logged whatever the
                // status.
                if (dto.setCommandStatus == 0) {
                    EarphoneRepository.getInstance().refreshTalbeRix((target as AiTranslationRepository).translationTarget)
                }
                LogUtil.d("AITranslationRepository", CommandStatusSupplier(0, dto))
                return Unit
            }
            5 -> {
                val integer = param as Int?
                LogUtil.i("SleepDetectionFragment", "onSleepDetectionStateChanged:" + integer)
                (target as SleepDetectionSettingsFragment).mSleepDetectionSwitch?.isChecked =
                    integer != null && integer == 1
                return Unit
            }
            6 -> return SoundItem.onSoundStateChanged(target as SoundItem, param as Int)
            7 -> return AdaptiveEarItem.onSyreNiaChanged(target as AdaptiveEarItem, param as SyreNiaState?)
            11 -> return AISummaryItem.onAISummaryStateChanged(target as AISummaryItem, param as Int)
            13 -> {
                (target as StateController).onStateChanged(param as Int)
                return Unit
            }
            14 -> return SpeechPerceptionItem.onAlveRixChanged(target as SpeechPerceptionItem, param as AlveRixState?)
            16 -> return SwiftPairItem.onSwiftPairStateChanged(target as SwiftPairItem, param as Int)
            17 -> return CollectLogsItem.onLogMonitorStateChanged(target as CollectLogsItem, param as Int?)
            18 -> {
                // This is the opposite rule from type 1: the activity finishes for every state
                // except 2.
                if ((param as Int) != 2) {
                    (target as DeviceInfoFragment).requireActivity().finish()
                }
                return Unit
            }
            19 -> {
                val state = param as VoiceAssistState
                val fragment = target as VoiceCommandFragment
                // matchesSwitch must be read before the switch is overwritten below. It is false
                // when the switch is missing or its checked state differs from the incoming state,
                // and after the update it would always match.
                var matchesSwitch = true
                val switchPreference: TwoStatePreference? = fragment.mVoiceCommandSwitch
                if (switchPreference == null || switchPreference.isChecked != state.isVoiceCommandEnable) {
                    matchesSwitch = false
                }
                LogUtil.d("VoiceCommandFragment", StateLogSupplier(state, matchesSwitch, 6))
                val preference: Preference? = fragment.mVoiceCommandSwitch
                preference?.isEnabled = state.isConnected
                fragment.mVoiceCommandSwitch?.isChecked = state.isVoiceCommandEnable
                // The background runnable is queued only when the switch already showed the
                // incoming state. A state that changed the switch skips it.
                if (matchesSwitch) {
                    ForkJoinPool.commonPool().execute(DispatchRunnable(29, fragment, state))
                }
                return Unit
            }
            20 -> return VoiceCommandItem.onVoiceCommandStateChanged(target as VoiceCommandItem, param as Int?)
            22 -> return SmartPlayItem.onSmartPlayStateChanged(target as SmartPlayItem, param as Int?)
            25 -> {
                return (target as PersonalDressRepository).processBundle(
                    param as Bundle?
                )
            }
            28 -> {
                val uri = param as Uri?
                LogUtil.d("PersonalDressDetailFragment", VideoUriLogSupplier(uri, 1))
                val fragment = target as PersonalDressDetailFragment
                fragment.mAnimPreviewImageView.visibility = View.GONE
                // Looping is turned off before playback starts at position 0, so the preview plays
                // once.
                fragment.mAnimPreviewView.setLooping(false)
                return fragment.mAnimPreviewView.startPlay(0)
            }
        }
        throw IllegalArgumentException("Unknown type $type")
    }
}
