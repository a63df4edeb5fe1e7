/*
 * Routes one callback argument to a handler chosen by the integer type fixed at construction, and
 * casts the argument and the stored target to the types that branch expects. Most branches forward
 * to a static handler on a detail item class, or change fragment, preference or view state, and
 * then return Unit. A few return the handler's own result instead. Some branches defer work to the
 * main thread through MelodyThreads.runOnMain or to ForkJoinPool's common pool, so that work can
 * finish after invoke returns. Type 10 keeps its only cross-call state on the SoundMainFragment
 * itself, in mLastCleanEvent.
 */
package app.dispatch

import android.content.Context
import app.callbacks.DispatchSupplier
import app.callbacks.TaggedSupplier
import androidx.fragment.app.Fragment as ProgressFragment
import app.diagnosis.DiagnosticInfo
import androidx.media3.common.MediaItem as SoundMediaItem
import app.multiselect.ItemVisibilityHolder
import app.soundcategory.LogMessageSupplier
import app.soundcategory.SoundItemAdapter
import app.soundcategory.SoundMainFragment
import com.oplus.melody.app.discovery.DeviceInfoMapper
import com.oplus.melody.model.net.data.ZenModeInfoDO
import com.oplus.melody.model.repository.zenmode.SoundCacheCleanEvent
import com.oplus.melody.model.repository.zenmode.ZenModeRepository
import com.oplus.melody.ui.component.detail.diagnostic.DiagnosticItem
import com.oplus.melody.ui.component.detail.spatial.SpatialSoundItem
import com.platform.usercenter.account.ams.AcIDAccountManager
import com.platform.usercenter.common.util.Submitter
import player.PlayerController
import player.SoundPlayUtils
import java.io.File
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
import app.async.MelodyThreads
import app.devicecard.NameAndBatteryInfoItem
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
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

    /**
     * Set once and read on every invoke, so each instance always takes the same branch.
     */
    val type = type
    /**
     * Held untyped and cast only inside invoke, so a target of the wrong class is not caught until
     * the first call.
     */
    val target = target

    /**
     * Each branch casts param and target to the types its number expects. A mismatched type throws
     * ClassCastException, and null throws where the cast is to a non-null type. A type with no
     * branch throws IllegalArgumentException.
     */
    override fun invoke(param: Any?): Any? {
        when(type) {
            // Passes the handler's result back; param is cast to Int?, so a null state reaches the
            // handler instead of throwing here.
            0 -> return LongPowerItem.onLongPowerStateChanged(target as LongPowerItem, param as Int?)
            1 -> {
                // Only state 3 finishes the host activity; if the fragment has no activity, the
                // safe call does nothing.
                if ((param as Int) == 3) {
                    (target as ProgressFragment).activity?.finish()
                }
                return Unit
            }
            2 -> {
                val functionList = param as List<*>?
                val model = target as MoreSettingViewModel
                // Stored on the model before the items are built, so later reads of mFunctionList
                // match the list just posted.
                model.mFunctionList = functionList
                // The items come from both the model's whitelistConfig and the incoming list, and
                // the result is published through mItemListLiveData.
                val items = MoreSettingItem.buildItems(model.whitelistConfig, functionList)
                model.mItemListLiveData.post(items)
                return Unit
            }
            3 -> {
                val dto = param as EarphoneAddressStatus
                // The refresh runs only when setCommandStatus is 0; the log line below is written
                // for every status.
                if (dto.setCommandStatus == 0) {
                    EarphoneRepository.getInstance().refreshTalbeRix((target as AiTranslationRepository).translationTarget)
                }
                LogUtil.d("AITranslationRepository", CommandStatusSupplier(0, dto))
                return Unit
            }
            4 -> {
                val visible = param as Boolean
                (target as ItemVisibilityHolder).mContentView?.visibility =
                    if (!visible) View.INVISIBLE else View.VISIBLE
                return Unit
            }
            5 -> {
                val integer = param as Int?
                LogUtil.i("SleepDetectionFragment", "onSleepDetectionStateChanged:" + integer)
                (target as SleepDetectionSettingsFragment).timingPauseSwitch?.isChecked =
                    integer != null && integer == 1
                return Unit
            }
            6 -> return SoundItem.onSoundStateChanged(target as SoundItem, param as Int)
            7 -> return AdaptiveEarItem.onSyreNiaChanged(target as AdaptiveEarItem, param as SyreNiaState?)
            8 -> {
                val mediaItem = param as SoundMediaItem?
                val adapter = target as SoundItemAdapter
                LogUtil.d("SoundItemAdapter", TaggedSupplier(13, adapter, mediaItem))
                // With no media item, a null id is passed along with the adapter's current play state.
                adapter.updatePlayState(adapter.playState, mediaItem?.mediaId)
                return Unit
            }
            10 -> {
                val event = param as SoundCacheCleanEvent?
                LogUtil.d("SoundMainFragment", LogMessageSupplier(1, event))
                // A null event is only logged and does not replace mLastCleanEvent.
                if (event != null) {
                    val fragment = target as SoundMainFragment
                    LogUtil.d("SoundMainFragment", DispatchSupplier(17, event, fragment))
                    val lastEvent = fragment.mLastCleanEvent
                    // An event is acted on once per eventId and only at cleanState 2; for example,
                    // if the last id was 5, a new event with id 5 is skipped, while id 6 with
                    // cleanState 2 clears the selection.
                    if ((lastEvent == null || lastEvent.eventId != event.eventId) && event.cleanState == 2) {
                        fragment.mSelectedSound = null
                        fragment.mSelectedScene = null
                        // The repository's play state is reset only when the fragment has a view
                        // model.
                        if (fragment.mViewModel != null) {
                            ZenModeRepository.getInstance().resetPlayState()
                        }
                        fragment.mPlayControlView?.visibility = View.GONE
                        val defaultScene: ZenModeInfoDO? = fragment.mViewModel?.resourceConfig?.defaultSceneV2
                        if (defaultScene == null) {
                            LogUtil.w("SoundMainFragment", "restoreDefaultSoundToPlaylist: defaultScene is null")
                        } else {
                            // The name is split on "|" and the second piece, trimmed, becomes the
                            // lookup name; for example "a| b |c" gives "b", and a name with no "|"
                            // restores nothing and logs nothing.
                            val parts = defaultScene.name?.split("|")
                            if (parts != null && parts.size >= 2) {
                                // copy builds a separate info object, so defaultSceneV2 in the
                                // resource config keeps its full name.
                                val info = defaultScene.copy(name = parts[1].trim())
                                val file: File = ZenModeRepository.getSoundFile(info)
                                // When the sound file is absent, only its resId is logged and the
                                // playlist is left unchanged.
                                if (!file.exists()) {
                                    DeviceInfoMapper.logConcat(
                                        "restoreDefaultSoundToPlaylist: file not exists, resId=",
                                        info.resId,
                                        "SoundMainFragment"
                                    )
                                } else {
                                    val mediaItem = SoundPlayUtils.buildMediaItem(file, info)
                                    // With no media controller, the safe call skips adding the
                                    // item.
                                    PlayerController.PlayerControllerHolder.getInstance().mediaController?.addMediaItems(listOf(mediaItem))
                                    LogUtil.d("SoundMainFragment", LogMessageSupplier(2, info))
                                }
                            }
                        }
                        if (fragment.mViewModel != null) {
                            // The value -1 is applied to the local controller and also sent as a
                            // custom command under the key "set_timer_value".
                            PlayerController.PlayerControllerHolder.getInstance().setTimerDuration(-1)
                            val bundle = Bundle()
                            bundle.putInt("set_timer_value", -1)
                            PlayerController.PlayerControllerHolder.getInstance().sendCustomCommand(bundle, "set_timer_value")
                        }
                    }
                    // Recorded whether or not the reset ran, so the next event is compared against
                    // this one.
                    fragment.mLastCleanEvent = event
                }
                return Unit
            }
            11 -> return AISummaryItem.onAISummaryStateChanged(target as AISummaryItem, param as Int)
            12 -> return SpatialSoundItem.onSpatialSoundStateChanged(target as SpatialSoundItem, param as Int?)
            13 -> {
                (target as StateController).onStateChanged(param as Int)
                return Unit
            }
            14 -> return SpeechPerceptionItem.onAlveRixChanged(target as SpeechPerceptionItem, param as AlveRixState?)
            15 -> {
                // DispatchRunnable with type 15 carries the item and the flag to the main thread;
                // this branch returns before that runnable runs.
                MelodyThreads.runOnMain(
                    DispatchRunnable(15, target as NameAndBatteryInfoItem, param as Boolean?)
                )
                return Unit
            }
            16 -> return SwiftPairItem.onSwiftPairStateChanged(target as SwiftPairItem, param as Int)
            17 -> return CollectLogsItem.onLogMonitorStateChanged(target as CollectLogsItem, param as Int?)
            18 -> {
                // Every state except 2 finishes the activity; requireActivity throws if the
                // fragment is not attached.
                if ((param as Int) != 2) {
                    (target as DeviceInfoFragment).requireActivity().finish()
                }
                return Unit
            }
            19 -> {
                val state = param as VoiceAssistState
                val fragment = target as VoiceCommandFragment
                // Starts true and is cleared below unless the switch exists and already shows
                // state.isVoiceCommandEnable.
                var matchesSwitch = true
                val switchPreference: TwoStatePreference? = fragment.mVoiceCommandSwitch
                // The comparison has to happen before the switch is updated further down; after
                // that update, a present switch would always appear to match.
                if (switchPreference == null || switchPreference.isChecked != state.isVoiceCommandEnable) {
                    matchesSwitch = false
                }
                LogUtil.d("VoiceCommandFragment", StateLogSupplier(state, matchesSwitch, 6))
                val preference: Preference? = fragment.mVoiceCommandSwitch
                // Whether the switch can be used follows state.isConnected on every call.
                preference?.isEnabled = state.isConnected
                fragment.mVoiceCommandSwitch?.isChecked = state.isVoiceCommandEnable
                if (matchesSwitch) {
                    // The background task runs on the common pool, off the calling thread, and
                    // only when the switch already matched the incoming state.
                    ForkJoinPool.commonPool().execute(dispatch.DispatchTask(29, fragment, state))
                }
                return Unit
            }
            20 -> return VoiceCommandItem.onVoiceCommandStateChanged(target as VoiceCommandItem, param as Int?)
            21 -> return DiagnosticItem.onDiagnosticInfoChanged(target as DiagnosticItem, param as DiagnosticInfo?)
            22 -> return SmartPlayItem.onSmartPlayStateChanged(target as SmartPlayItem, param as Int?)
            // The result of b is returned as is.
            24 -> return AcIDAccountManager.b(target as Context, param as Submitter)
            25 -> {
                // The repository's result is returned, and a null bundle is passed on to
                // processBundle unchanged.
                return (target as PersonalDressRepository).processBundle(
                    param as Bundle?
                )
            }
            28 -> {
                val uri = param as Uri?
                LogUtil.d("PersonalDressDetailFragment", VideoUriLogSupplier(uri, 1))
                val fragment = target as PersonalDressDetailFragment
                // Hides the still preview and turns looping off before playback starts from
                // position 0, then returns startPlay's result.
                fragment.mAnimPreviewImageView.visibility = View.GONE
                fragment.mAnimPreviewView.setLooping(false)
                return fragment.mAnimPreviewView.startPlay(0)
            }
        }
        // Each handled branch returns inside the when, so only numbers without a branch, such as
        // 9, 23, 26 or 27, reach this line.
        throw IllegalArgumentException("Unknown type $type")
    }
}
