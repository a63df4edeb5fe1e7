/*
 * Adapts many UI, repository and download callbacks to one single-argument Kotlin function type,
 * so one class can be passed wherever such a callback is expected. Each instance is fixed at
 * construction to a case number and a receiver object. On each call, invoke casts the argument and
 * the receiver to the types that case expects and runs that case's handler. Any case number with
 * no branch of its own falls to the else branch, which loads an image file. A receiver or argument
 * of the wrong type for its case throws ClassCastException at the cast, before any side effect of
 * that branch.
 */
package app.melody.settings

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import app.action.LeAudioTaskRunnable
import app.action.ResultConsumer
import app.ai.helpers.ZipConfigUtils
import app.async.ErrorFactory
import app.async.MelodyThreads
import app.callback2.MeetingAssistFragment
import app.callback2.StatusMessageSupplier
import app.callbacks2.LambdaDispatcher
import app.commands.AiTranslationRepository
import app.debug.messages.ActionRunnable
import app.debug.messages.MessageSupplier
import meltetec.DeviceInfo2
import app.adapter.MidEndView
import app.dispatch4.NegativeDialogClickListener
import app.dress.PersonalDressAdapter
import app.firmware.upgrade.DelayedUpgradeTask
import app.firmware.upgrade.FirmwareUpgradeFragment
import app.firmware.upgrade.MultiClickListener
import app.guide.GuidePageInfo
import app.guide.EarDetectFragment
import app.guide.GuideInfo
import app.hearing2.MelodyResourceSet
import app.callbacks.ControlStatus
import app.noise.init.SupportUtils
import app.qualifier.AcLog
import app.soundcategory.FragmentLogSupplier
import app.soundcategory.SoundCategory
import app.soundcategory.SoundItem2
import app.soundcategory.SoundItemAdapter
import app.statelog.VoiceAssistLogSupplier
import app.bluetooth.leaudio.LogMessageSupplier
import com.bumptech.glide.Glide
import com.oplus.melody.R
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.net.data.ZenModeInfoDO
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.firmware.FirmwareDTO
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository
import com.oplus.melody.model.repository.zenmode.ResourceConfig
import com.oplus.melody.model.repository.zenmode.SoundCacheCleanEvent
import com.oplus.melody.model.repository.zenmode.ZenModeRepository
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.control.guide.ControlGuideViewModel
import com.oplus.melody.ui.component.detail.collectlogs.CollectLogsItem
import com.oplus.melody.ui.component.detail.deviceinfo.DeviceInfoItem
import com.oplus.melody.ui.component.detail.diagnostic.DiagnosticItem
import com.oplus.melody.ui.component.detail.lab.LabItem
import com.oplus.melody.ui.component.detail.popup.ReconnectPopupItem
import com.oplus.melody.ui.component.detail.sleepdetection.SleepDetectionItem
import com.oplus.melody.ui.component.detail.swiftpair.SwiftPairItem
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment2
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistItem
import com.oplus.melody.ui.component.detail.weardetection.SmartPlayItem
import com.oplus.melody.ui.component.tutorialguide.spatialaudio.TutorialGuideSpatialAudioActivity
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ForkJoinPool
import kotlin.jvm.internal.Ref
import sound.settings.SoundSettingsFragment
import ui.sleepdetection.SleepDetectionSettingsFragment
import voiceassist.VoiceCommandFragment
import voiceassist.VoiceAssistState

/**
 * Single-argument callback that runs one of several handlers, chosen by [caseId], against [target].
 */
public class ActionDispatcher(caseId: Int, target: Any?) : (Any?) -> Any? {

    /**
     * Chosen once at construction and never changed, so an instance always runs the same branch of
     * invoke. Numbers with no branch of their own, such as 7, 13, 15, 18, 20 or anything from 29
     * up, all reach the else branch.
     */
    val caseId: Int = caseId
    /**
     * Receiver for the chosen branch, held as Any? and cast inside each branch. The caller must
     * pair each case with a receiver of that branch's type.
     */
    val target: Any? = target

    /**
     * Most branches return Unit. Case 8 returns a String, case 14 and case 25 return
     * CompletableFutures, case 12 returns the receiver, and the delegating cases return whatever
     * their helper returns. Callers that use the result must therefore know which case they built.
     */
    override fun invoke(p0: Any?): Any? =
        when (caseId) {
            0 -> LabItem.onLabStatusChanged(target as LabItem, p0 as Int?)
            // Syncs the mic control switch with a reported status. Only the value 1 checks it, so
            // null or any other number unchecks it. If the switch view is absent, the status is
            // only logged.
            1 -> {
                val version = p0 as Int?
                LogUtil2.logLazily("MeetingAssistFragment", StatusMessageSupplier(version, 0))
                val safeView = target as MeetingAssistFragment
                val switchBox = safeView.micControlSwitch

                if (switchBox != null) {
                    switchBox.setChecked(version == 1)
                }
                Unit
            }
            // Parses a spatial-audio resource set from an unpacked directory and posts the result
            // to the main thread. A null path, a missing directory or a plain file leaves
            // result.element null, and that null is still posted.
            2 -> {
                val sourcePath = p0 as File?
                val result = Ref.ObjectRef<MelodyResourceSet?>()

                if (sourcePath != null && sourcePath.isDirectory()) {
                    val resultA = ZipConfigUtils.parseConfig(
                        sourcePath,
                        MelodyResourceSet::class.java
                    )

                    val resultB: MelodyResourceSet? = resultA

                    result.element = resultB
                }

                val mainHandler = MelodyThreads.MainThread.mainHandler

                // Handler.post returns a Boolean, so that is this branch's result instead of Unit.
                mainHandler.post(LeAudioTaskRunnable(5,target as TutorialGuideSpatialAudioActivity,result)
                )
            }
            // Logs whether the mic-state change succeeded, then tears down the translation service
            // binding whatever the outcome.
            3 -> {
                val unbindChannel = p0 as ControlStatus?

                if (unbindChannel == ControlStatus.CONTROL_SUCCESS) {
                    LogUtil2.debug("AITranslationRepository", "isAITranslationFunction changeMicState success")
                } else {
                    LogUtil2.warn("AITranslationRepository", "isAITranslationFunction changeMicState fail")
                }

                val unused = target as AiTranslationRepository

                try {
                    LogUtil2.logLazily("AITranslationRepository", MessageSupplier(21, unused))

                    // Teardown runs only while connected, so a second call does nothing once
                    // connected has been set false.
                    if (unused.connected) {
                        // The death link is removed before unbinding, and the recipient is cleared
                        // so it is not unlinked a second time.
                        if (unused.deathRecipient != null) {
                            LogUtil2.debug("AITranslationRepository", "unbindAITranslationService unlinkToDeath")
                            unused.translateBinder?.asBinder()?.unlinkToDeath(unused.deathRecipient!!, 0)
                            unused.deathRecipient = null
                        }

                        val appContext = AppContext.context
                        val binding = unused.serviceConnection.value as AiTranslationRepository.AiTranslationServiceConnection
                        // Any exception from unlinking or unbinding is caught and logged below. In
                        // that case connected stays true, because the lines that reset it are
                        // skipped.
                        appContext.unbindService(binding)
                        unused.connected = false
                        unused.translateBinder = null
                    }
                } catch (e: Exception) {
                    LogUtil2.error("AITranslationRepository", "unbindAITranslationService found exception", e)
                }
                Unit
            }
            4 -> {
                val state = p0 as Int
                ReconnectPopupItem.onReconnectStatusChanged(target as ReconnectPopupItem, state)
            }
            // Parses a guide config from the file, then replaces string references in its text
            // fields with the localized strings loaded from the same config.
            5 -> {
                // Unlike case 2, this cast is non-null, so a null argument throws before parsing
                // starts.
                val parsedA = p0 as File
                val parsedConfig = ZipConfigUtils.parseConfig(
                    parsedA,
                    GuideInfo::class.java
                )
                val localizedStrings = ZipConfigUtils.loadStrings(parsedConfig)
                val safeA = parsedConfig.controlPages
                if (safeA != null) {
                    // Only title, intro and guideHint are resolved on each control page. Other
                    // page fields keep their raw values.
                    for (page: GuidePageInfo in safeA) {
                        page.title = ZipConfigUtils.resolveStringRef(
                            page.title,
                            localizedStrings
                        )
                        page.intro = ZipConfigUtils.resolveStringRef(
                            page.intro,
                            localizedStrings
                        )
                        page.guideHint = ZipConfigUtils.resolveStringRef(
                            page.guideHint,
                            localizedStrings
                        )
                    }
                }
                val pairDeviceGuide = parsedConfig.pairDeviceGuide
                if (pairDeviceGuide != null) {
                    pairDeviceGuide.title = ZipConfigUtils.resolveStringRef(
                        pairDeviceGuide.title,
                        localizedStrings
                    )
                    pairDeviceGuide.summary = ZipConfigUtils.resolveStringRef(
                        pairDeviceGuide.summary,
                        localizedStrings
                    )
                    pairDeviceGuide.secondSummary = ZipConfigUtils.resolveStringRef(
                        pairDeviceGuide.secondSummary,
                        localizedStrings
                    )
                    val appContext = AppContext.context
                    // Resolves the image name against the config's rootPath. If no file is found,
                    // image becomes null instead of keeping the old relative name.
                    val pageInfo = AcLog.getResourceFile(
                        appContext,
                        parsedConfig.rootPath,
                        pairDeviceGuide.image
                    )
                    pairDeviceGuide.image = pageInfo?.absolutePath
                }
                val safeReceiver = target as ControlGuideViewModel
                // Publishes the whole config only after every string and path has been resolved,
                // so observers never see raw references.
                safeReceiver.guideInfo.postValue(parsedConfig)
                Unit
            }
            // Reacts to the result of a set command on the ear-detection screen. A null status
            // object leaves commandStatus null, so neither branch below runs.
            6 -> {
                val unused = p0 as EarphoneAddressStatus?
                var commandStatus: Int? = null
                if (unused != null) {
                    commandStatus = unused.setCommandStatus
                }
                val fragment = target as EarDetectFragment

                val safeFragment = commandStatus
                // Status 0 opens the control guide with all of this fragment's device extras, then
                // finishes the current activity so the guide replaces it.
                if (safeFragment != null && safeFragment == 0) {
                    SupportUtils.getInstance()
                    val factory = RouteBuilder.create("/ui/control_guide")

                    factory.addExtra("route_from", fragment.routeFrom)
                    factory.addExtra("device_mac_info", fragment.deviceMacInfo)
                    factory.addExtra("device_name", fragment.deviceName)
                    factory.addExtra("product_id", fragment.productId)
                    factory.addExtra("product_color", fragment.productColor)
                    factory.intent.putExtra("route_value2", fragment.routeValue2)
                    factory.intent.putExtra("route_value3", fragment.routeValue3)
                    factory.navigateFromFragment(fragment)
                    val safeActivity = fragment.activity
                    if (safeActivity != null) {
                        safeActivity.finish()
                    }
                } else if (safeFragment != null && safeFragment == 8 || safeFragment != null && safeFragment == 9) {
                    MelodyThreads.runOnMain(ActionRunnable(18, fragment))
                }
                Unit
            }
            // Renders one element for a collection's string form. An element that is the
            // collection itself prints as "(this Collection)", the same way
            // AbstractCollection.toString does, which avoids endless recursion.
            8 -> {
                val unused = target as AbstractCollection<*>
                if (p0 === unused) "(this Collection)" else p0.toString()
            }
            9 -> {
                val status = p0 as Int
                // Every status except 2 closes the hosting activity. For example, 0 or 3 finishes
                // it, while 2 keeps the settings screen open.
                if (status != 2) {
                    val fragment = target as SleepDetectionSettingsFragment
                    val safeFragment = fragment.activity
                    if (safeFragment != null) {
                        safeFragment.finish()
                    }
                }
                Unit
            }
            10 -> {
                val isActive = p0 as Int
                SleepDetectionItem.updateEnabled(target as SleepDetectionItem, isActive)
            }
            // Refreshes the sound list only when the cache-clean event is new. For example, with a
            // stored event of id 3, a new event with id 3 skips the refresh but a new event with
            // id 4 triggers it. The first event always refreshes, because nothing is stored yet.
            11 -> {
                val event = p0 as SoundCacheCleanEvent
                val target = target as SoundItemAdapter
                val safeTarget = target.cacheCleanEvent
                LogUtil2.logLazily("SoundItemAdapter", LogMessageSupplier(8, event))

                if (safeTarget == null || event.eventId != safeTarget.eventId) {
                    target.refresh()
                }
                // Stored after the comparison above. Storing it first would make every event look
                // like a repeat.
                target.cacheCleanEvent = event
                Unit
            }
            12 -> {
                p0 as Void?
                target as ResourceConfig
            }
            // Groups zen-mode sounds into categories by splitting each name at "|". For example,
            // "Nature | Rain" adds an item named "Rain" under key "Nature". Names without "|" are
            // skipped. For "A|B|C" only "A" and "B" are used.
            14 -> {
                val sourceList = p0 as List<ZenModeInfoDO>?
                val groupedMap = LinkedHashMap<String, MutableList<SoundItem2>>()

                if (sourceList != null) {
                    for (item: ZenModeInfoDO in sourceList) {
                        val name = item.name
                        if (name != null && name.contains("|")) {
                            val split = item.name!!.split("|")
                            if (split.size >= 2) {
                                val safeSplit = split[0].trim().toString()
                                val target = split[1].trim().toString()

                                if (groupedMap.containsKey(safeSplit)) {
                                    val list = groupedMap[safeSplit]
                                    if (list != null) {
                                        // Each item is copied with only its short name, so the
                                        // source ZenModeInfoDO keeps its full "category|name"
                                        // text.
                                        val newInfo = item.copy(name = target)
                                        ZenModeRepository.getInstance()
                                        // Each item records whether its sound file already exists
                                        // on disk at the time of grouping. Playing and selected
                                        // start false, and the last value is -1.
                                        val exists = ZenModeRepository.getSoundFile(newInfo).exists()

                                        list.add(SoundItem2(newInfo, false, false, exists, -1))

                                    }
                                } else {
                                    val list = ArrayList<SoundItem2>()
                                    val newInfo = item.copy(name = target)
                                    ZenModeRepository.getInstance()
                                    val exists = ZenModeRepository.getSoundFile(newInfo).exists()
                                    list.add(SoundItem2(newInfo, false, false, exists, -1))
                                    groupedMap[safeSplit] = list
                                }
                            }
                        }
                    }
                }
                val mappedMap = LinkedHashMap<String, SoundCategory>()
                // LinkedHashMap keeps first-seen order, so each category's index is the position
                // where its key first appeared in the list. For example, keys seen as Nature,
                // City, Nature give Nature 0 and City 1.
                groupedMap.entries.forEachIndexed { index, innerEntry1 ->
                    val equalID = innerEntry1.key
                    val singleEntry = innerEntry1.key
                    mappedMap[equalID] = SoundCategory(
                        index,
                        singleEntry,
                        innerEntry1.value
                    )
                }
                // Grouping has already run on the calling thread, so the returned future is
                // already complete.
                CompletableFuture.completedFuture(mappedMap)
            }
            // Records the event on the fragment first, then runs the supplier on the serial queue.
            // Its result is handled on the main executor together with the same event.
            16 -> {
                val event = p0 as SoundCacheCleanEvent
                val target = target as SoundSettingsFragment
                target.cacheCleanEvent = event
                LogUtil2.logLazily("SoundSettingsFragment", FragmentLogSupplier(6, target))
                // The supplier runs on the serial queue, so its work is ordered with other tasks
                // on that queue. The completion step then moves back to the main executor for UI
                // work.
                val supplyAsync = CompletableFuture.supplyAsync(
                    LogMessageSupplier(13, target),
                    MelodyThreads.MainThread.serialQueue
                )

                supplyAsync.whenCompleteAsync(ResultConsumer(14,
                    LambdaDispatcher(2, target, event)),
                    MelodyThreads.MainThread.mainExecutor)
                Unit
            }
            17 -> {
                val config = p0 as FirmwareDTO?
                if (config == null) {
                    throw ErrorFactory.create(404, "have not found new version.")
                }
                val target = target as FirmwareUpgradeFragment
                // The upgrade task for this config is handed to runAfterMinDelay with mFinish and
                // a 1500 ms value. It captures the config, which is non-null here.
                target.runAfterMinDelay(target.mFinish, 1500L) { DelayedUpgradeTask(0, target, config).invoke() }
                Unit
            }
            19 -> {
                val isSelected = p0 as Int?
                SwiftPairItem.onSwiftPairStatusChanged(target as SwiftPairItem, isSelected)
            }
            21 -> {
                val info = p0 as DeviceInfo2?
                CollectLogsItem.onDeviceInfoChanged(target as CollectLogsItem, info)
            }
            22 -> {
                val status = p0 as Int
                DeviceInfoItem.onDeviceStatusChanged(target as DeviceInfoItem, status)
            }
            // Applies voice-assist state to the preferences. enabledSafe is computed before the
            // switch is updated, because after the update it would always match.
            23 -> {
                val state = p0 as VoiceAssistState
                val target = target as VoiceAssistFragment2

                val safestate = target.voiceAssistPreference
                // True only when the preference exists and already shows the incoming enable
                // value. For example, checked true with an incoming true gives true, while a
                // missing preference gives false.
                val enabledSafe:Boolean = (safestate != null && safestate.isChecked == state.isVoiceAssistEnable)

                LogUtil2.logLazily("VoiceAssistFragmentV3", VoiceAssistLogSupplier(state, enabledSafe, 10))
                val safeState2 = target.voiceAssistPreference
                if (safeState2 != null) {
                    // Each preference is updated only if present, so a partly built screen updates
                    // what it has. The detail item is visible exactly when voice assist is
                    // enabled.
                    safeState2.isEnabled = state.isConnected
                }
                val safeState3 = target.voiceAssistPreference
                if (safeState3 != null) {
                    safeState3.isChecked = state.isVoiceAssistEnable
                }
                val safeState4 = target.voiceAssistDetailPreference
                if (safeState4 != null) {
                    safeState4.isVisible = state.isVoiceAssistEnable
                }
                val safeState5 = target.incomingCallPreference
                if (safeState5 != null) {
                    safeState5.isChecked = state.isIncomingCallControlEnable
                }
                if (enabledSafe) {
                    // This task runs off the main thread, and only when the switch already matched
                    // the incoming state.
                    ForkJoinPool.commonPool().execute(LeAudioTaskRunnable(27, target, state))
                }
                Unit
            }
            24 -> {
                val info = p0 as DeviceInfo2?
                VoiceAssistItem.onDeviceInfoChanged(target as VoiceAssistItem, info)
            }
            // Decides whether opening a voice command needs a confirmation dialog. The returned
            // future completes true or false from the dialog, true at once when no dialog is
            // needed, or with an error when there is no live activity.
            25 -> {
                val earphoneDTO = p0 as EarphoneDTO
                val target = target as VoiceCommandFragment

                val activeListA = target.features
                val activeList = ArrayList<String>()
                // activeList can only ever hold "alveRix", and only when the feature is
                // listed and the earphone reports alveRix == 1.
                for (element in activeListA) {
                    if (element == "alveRix") {
                        val preference = earphoneDTO.alveRix == 1
                        if (preference) {
                            activeList.add(element)
                        }
                    }
                }

                val context = target.context

                val future = CompletableFuture<Boolean?>()

                var safeContext: Context? = context
                var activity: Activity? = null

                // Walk the wrapper chain until the hosting activity is found
                while (safeContext is ContextWrapper) {
                    if (Activity::class.java.isInstance(safeContext)) {
                        activity = safeContext as? Activity
                        break
                    }
                    // Unwraps one layer at a time. A context that is neither an Activity nor a
                    // ContextWrapper ends the loop with activity still null.
                    safeContext = (safeContext as ContextWrapper).baseContext
                }
                val safeActivity: Activity? = activity

                // A dead or finishing activity fails the future instead of showing a dialog on a
                // window that is going away.
                if (safeActivity == null || safeActivity.isFinishing() || safeActivity.isDestroyed()) {
                    future.completeExceptionally(ErrorFactory.create(0, "activity is not alive"))
                } else {
                    val isFind = activeList.contains("alveRix")

                    if (isFind) {
                        // The positive and negative listeners both receive the future and are
                        // expected to complete it. Because the dialog is not cancelable, back or
                        // an outside tap cannot close it without a choice.
                        val alertDialog = MidEndView(context!!)
                        alertDialog.setPositiveButton(
                            R.string.melody_ui_open,
                            MultiClickListener(2,target,future)
                        )
                        alertDialog.setNegativeButton(R.string.melody_ui_text_cancel,
                            NegativeDialogClickListener(6,future))
                        alertDialog.setTitle(R.string.melody_ui_swift_pair_popup_tips_title)
                        alertDialog.setMessage(
                            R.string.melody_ui_phonetic_note_popup_tips
                        )
                        alertDialog.setCancelable(false).show()
                    } else {
                        future.complete(true)
                    }
                }
                future
            }
            26 -> {
                val state = p0 as String?
                DiagnosticItem.onDiagnosticChanged(target as DiagnosticItem, state)
            }
            27 -> {
                val state = p0 as Int?
                SmartPlayItem.onSmartPlayStatusChanged(target as SmartPlayItem, state)
            }
            28 -> {
                // The cast only checks the receiver's type. Parsing is done by the static
                // parseBundle, whose result is returned.
                val bundle = p0 as android.os.Bundle?
                target as PersonalDressRepository
                PersonalDressRepository.parseBundle(bundle)
            }
            else -> {
                // Default for every unlisted case: loads an existing image file into the holder's
                // placeholder view with Glide. A null or missing file leaves the view unchanged.
                val file = p0 as File?
                if (file != null && file.exists()) {
                    val target = target as PersonalDressAdapter.PersonalDressViewHolder

                    val context = target.itemView.context
                    // Glide is started from the item view's context, so the request is bound to
                    // that context.
                    val requestManager = Glide.with(context)
                    requestManager.load(file).into(target.placeholderImage)
                }
                Unit
            }
        }

}
