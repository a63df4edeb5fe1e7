/*
 * Packs several small deferred jobs into one Runnable. The integer kind picks a branch in run,
 * which casts target and argument to that branch's own types and acts on them. The jobs are:
 * timing out the LE Audio init-loading dialog, attaching a tutorial fragment, syncing auto-switch
 * and linkage state through a bound agent, setting up a media controller, relaying custom command
 * results, and click tracking. Kind 0 shares state with LeAudioDialogHelper. Kinds 9 and 11 read
 * the agent's bound flag, then either send at once or queue the work and start binding. Kinds 16,
 * 23 and 26 take futures, and 16 and 26 block on get().
 */
package app.action

import androidx.fragment.app.Fragment
import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import app.devicecard.DeviceSyncHandler
import app.device.sync.RelatedDeviceUtils
import app.device.sync.TriangleThreadHelper
import app.device.sync.TriangleUtils
import app.devicecard.TriangleStateLogSupplier
import app.feedback.SwitchRunnable
import app.devicecard.DeviceState
import app.devicecard2.CapsuleInfo2
import app.guide.ControlGuideTask
import app.ai.helpers.MelodyPreferences2
import app.model.ModuleInitializer
import app.callbacks.TaggedFunction
import app.tasks.DispatchRunnable
import app.tasks.MyDeviceInterfaceAgent
import app.melody.dispatch.LogMessageSupplier
import app.touch.TutorialGuideZendeDexFragment
import app.touch.ValueSupplier
import dispatch.DispatchTask
import app.util.SharedUtils
import app.devicecard.AcceptAdapter
import app.headset.shoot.HeadsetShootFragment
import app.headset.shoot.ShootStateSnapshot
import app.hearing2.MelodyResourceSet
import app.feature.FeatureType
import voiceassist.VoiceAssistState
import soundplay.PlayState
import player.PlayerController
import player.PlayerListener
import app.bluetooth7.FunctionSwitchManager
import app.bluetooth6.BtServiceHelper
import com.oplus.melody.MelodyApplication
import com.oplus.melody.R
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.component.control.guide.ControlGuideFragment
import com.oplus.melody.ui.component.control.guide.ControlGuideViewModel
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.AutoFirmwareUpdateItem
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesConnectItem
import com.oplus.melody.ui.component.detail.noisereduction.NoiseReductionItem
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment2
import com.oplus.melody.ui.component.tutorialguide.spatialaudio.TutorialGuideSpatialAudioActivity
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.ForkJoinPool

/**
 * Runnable whose [kind] selects which of several small tasks is run
 * on [target] with [argument].
 */
class LeAudioTaskRunnable(
    val kind: Int,
    val target: Any?,
    val argument: Any?
) : Runnable {

    /**
     * The unchecked casts are the generic list and future casts in kinds 10, 16 and 23, which the
     * runtime cannot check against their element types.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Each branch casts target and argument to the types it expects, so pairing a kind with
        // the wrong objects throws ClassCastException when run. Any kind not listed does nothing.
        when (kind) {
            0 -> {
                // Init-loading timeout, with target the Fragment and argument the device address.
                // The dialog is dismissed only if the fragment is still added and the dialog is
                // still up. A late timeout does nothing.
                if ((target as Fragment).isAdded && LeAudioDialogHelper.isInitLoadingDialogShowing()) {
                    LogUtil2.i(
                        "m_bt_le.LeAudioDialogHelper",
                        "checkAndShowInitLoadingDialog time out to dismiss, addr: ${LogUtil2.maskAddress(argument as String)}"
                    )
                    // This call also clears dismissTimeoutTask and removes it from the main
                    // handler, which here is the runnable already running.
                    LeAudioDialogHelper.dismissInitLoadingDialog()
                }
            }
            // The target is the tutorial activity. The argument is an ObjectRef whose element is
            // the fetched resource set, or null if fetching gave nothing.
            5 -> {
                val tutorialGuideZendeDexActivity =
                    target as TutorialGuideSpatialAudioActivity
                // Nothing happens once the activity is destroyed or finishing, so no fragment is
                // added to an activity that is going away.
                if (!tutorialGuideZendeDexActivity.isDestroyed && !tutorialGuideZendeDexActivity.isFinishing) {
                    val configRef = argument as kotlin.jvm.internal.Ref.ObjectRef<*>
                    if (configRef.element != null) {
                        // Load state 1 is set when a config is present and 3 when it is null
                        // (below). Both are set before any fragment work.
                        tutorialGuideZendeDexActivity.setLoadState(1)
                        val zendeDexConfig = configRef.element as MelodyResourceSet
                        var findFragmentByTag = tutorialGuideZendeDexActivity.supportFragmentManager.findFragmentByTag(
                            "TutorialGuideZendeDexFragment"
                        )
                        // A fragment already added under this tag makes run return at once, so the
                        // fragment is never attached twice.
                        if (findFragmentByTag?.isAdded == true) return
                        // A fragment found by tag but not added is reused. Only when none exists
                        // is a new one built through the manager's fragment factory from the class
                        // name.
                        if (findFragmentByTag == null) {
                            val fragmentFactory = tutorialGuideZendeDexActivity.supportFragmentManager.fragmentFactory
                            tutorialGuideZendeDexActivity.classLoader
                            val instantiate =
                                fragmentFactory.instantiate(tutorialGuideZendeDexActivity.classLoader, TutorialGuideZendeDexFragment::class.java.name)
                            findFragmentByTag = instantiate
                        }
                        // The resource set travels to the fragment as JSON under "resZipConfig".
                        // The fragment cannot receive the object itself.
                        val bundle = Bundle().apply {
                            putString(
                                "resZipConfig",
                                JsonUtils.toJsonString(zendeDexConfig)
                            )
                        }
                        findFragmentByTag.setArguments(bundle)
                        tutorialGuideZendeDexActivity.supportFragmentManager.beginTransaction().apply {
                            add(
                                R.id.container,
                                findFragmentByTag,
                                "TutorialGuideZendeDexFragment"
                            )
                            // commitAllowingStateLoss commits even after the activity saved its
                            // state, accepting that this add may be lost if that state is
                            // restored.
                            commitAllowingStateLoss()
                        }
                    } else {
                        LogUtil2.i("TutorialGuideSpatialAudioActivity", "fetchResource zendeDexConfig is null!")
                        tutorialGuideZendeDexActivity.setLoadState(3)
                    }
                }
            }
            8 -> {
                // The target is only type-checked here. The work uses the DeviceInfo argument.
                target as DeviceSyncHandler
                val deviceInfo = argument as DeviceInfo
                // Only devices that have an auto-switch link are synced. The others just log.
                if (RelatedDeviceUtils.hasAutoSwitchLink(deviceInfo)) {
                    val adapter = RelatedDeviceUtils.isAutoSwitchLinkOpened(deviceInfo)
                    LogUtil2.dLazy(
                        "TriangleHeadsetRepository",
                        TriangleStateLogSupplier(adapter, deviceInfo)
                    )
                    val deviceAddress = deviceInfo.deviceAddress
                    // TextUtils.isEmpty is true for both null and "", so a device without an
                    // address posts nothing.
                    if (!TextUtils.isEmpty(deviceAddress)) {
                        // The opened flag and the address go to the triangle thread as a
                        // SwitchRunnable of kind 1, so the switch change runs there and not on the
                        // caller's thread.
                        TriangleThreadHelper.Holder.instance.post2(
                            SwitchRunnable(
                                adapter,
                                deviceAddress,
                                1
                            )
                        )
                    }
                } else {
                    LogUtil2.d(
                        "TriangleHeadsetRepository",
                        "syncHostIsAutoSwitchLinkOpened supportAutoSwitchLink is false!"
                    )
                }
            }
            9 -> {
                // The target is only type-checked. The agent comes from
                // TriangleUtils.getDeviceAgent, and the DeviceState argument is what gets sent.
                target as TriangleUtils
                val deviceState = argument as DeviceState
                val agent = TriangleUtils.getDeviceAgent()
                // When bound, the status is sent directly and scheduleUnbind is called first. When
                // not bound, the same state is wrapped as DispatchRunnable kind 0 and queued, and
                // safeBindService is called after the offer.
                if (agent.bound) {
                    agent.scheduleUnbind()
                    agent.sendBleEarphoneStatus(deviceState)
                } else {
                    agent.commandQueue.offer(DispatchRunnable(0, agent, deviceState))
                    agent.safeBindService()
                }
            }
            10 -> {
                // The target is a list of device addresses. An empty list, or a list of only empty
                // strings, does nothing.
                val list = target as List<String>
                for (str in list) {
                    if (!TextUtils.isEmpty(str)) {
                        val goldHearingRouter = FunctionSwitchManager.Holder.INSTANCE
                        val goldHearingAddr = str
                        // Addresses with the AutoSwitchLink switch on are only logged. The version
                        // is sent only for addresses where it is off.
                        if (goldHearingRouter.isSwitchOn(goldHearingAddr, "AutoSwitchLink")) {
                            LogUtil2.d("SyncExecutor", "syncHostTriangleVersionInfo lea is on!")
                        } else {
                            // The argument is cast for each address that reaches this point, so a
                            // wrong argument type throws only once an address with the switch off
                            // is met.
                            val hostVersion = TriangleUtils.getLinkageVersion(
                                (argument as com.oplus.mydevices.sdk.device.DeviceInfo).feature,
                                str
                            )
                            LogUtil2.dLazy("SyncExecutor", ValueSupplier(str, hostVersion, 2))
                            val bundle = Bundle().apply {
                                putInt("param_host_triangle_version", hostVersion)
                            }
                            // The host linkage version travels to the Bluetooth service in a
                            // Bundle under "param_host_triangle_version", one call per address.
                            BtServiceHelper.sendHostTriangleInfo(AppContext.application as MelodyApplication, str, bundle)
                        }
                    }
                }
            }
            11 -> {
                // Same bound-or-queue pattern as kind 9, but for capsule info. The log line is
                // written before the bound check, so it appears on both paths.
                target as TriangleUtils
                val capsuleInfo = argument as CapsuleInfo2
                val agent = TriangleUtils.getDeviceAgent()
                LogUtil2.dLazy("MyDeviceInterfaceAgent", LogMessageSupplier(1, agent, capsuleInfo))
                if (agent.bound) {
                    agent.scheduleUnbind()
                    // The capsule type is converted by MyDeviceInterfaceAgent.toCapsuleType. The
                    // show type is mapped by ordinal below, so a show type with ordinal 0 is sent
                    // as 1.
                    val capsuleType = MyDeviceInterfaceAgent.toCapsuleType(capsuleInfo.capsuleType)
                    // Maps the show type's ordinal 0 -> 1, 1 -> 2, anything else -> 0
                    val showType = when (capsuleInfo.capsuleShowType.ordinal) {
                        0 -> 1
                        1 -> 2
                        else -> 0
                    }
                    agent.sendCapsuleInfo(
                        capsuleType,
                        showType,
                        capsuleInfo.address,
                        capsuleInfo.imageUri,
                        capsuleInfo.videoUri,
                        capsuleInfo.title,
                        capsuleInfo.subTitle,
                        capsuleInfo.batteryList
                    )
                } else {
                    // When not bound, the capsule is queued as DispatchTask kind 4, then binding
                    // is started.
                    agent.commandQueue.offer(DispatchTask(4, agent, capsuleInfo))
                    agent.safeBindService()
                }
            }
            12 -> {
                // Delegates to MultiDevicesConnectItem with the changed earphone data.
                MultiDevicesConnectItem.onEarphoneChanged(
                    target as MultiDevicesConnectItem,
                    argument as EarphoneDTO
                )
            }
            13 -> {
                // The target is the mode action handler and the argument is the Context used for
                // the toast. The no-network toast is always shown first.
                val nri = target as NoiseReductionItem.ModeActionHandler
                AppContext.showToast(argument as Context, R.string.melody_ui_no_network_tips)
                val nr = nri.outer
                // Only when the outer item has a controller is the current mode applied again,
                // using the controller's current mode index. With no controller, only the toast
                // appears.
                if (NoiseReductionItem.getController(nr) != null) {
                    NoiseReductionItem.applyMode(
                        nr,
                        NoiseReductionItem.getMode(nr),
                        NoiseReductionItem.getController(nr),
                        NoiseReductionItem.getController(nr).currentNoiseReductionModeIndex
                    )
                }
            }
            15 -> {
                val guideState = target as ControlGuideFragment.GuideState
                val guideAddress = guideState.getAddress()
                // A null address does nothing at all. A null view model still saves the address
                // and still starts ControlGuideTask, but it skips the feature switch.
                if (guideAddress != null) {
                    MelodyPreferences2.clearTurnAutoSwitchLinkOnDialog(guideAddress)
                    val viewModel = argument as ControlGuideViewModel?
                    if (viewModel != null) {
                        val repository = EarphoneRepository2.getInstance()
                        val address = guideAddress
                        // Turns feature switch 17 on for the guide's address. A null future means
                        // no success or failure callbacks are attached.
                        val future = repository.setFeatureSwitch(17, true, address)
                        if (future != null) {
                            // thenAcceptAsync with no executor runs AcceptAdapter asynchronously
                            // on the default async executor. A failure anywhere in the chain goes
                            // to TaggedFunction(16) through exceptionally.
                            future.thenAcceptAsync(AcceptAdapter(8, ModuleInitializer(4)))
                                ?.exceptionally(TaggedFunction(16) as java.util.function.Function<Throwable, Void?>)
                        }
                    }
                    // ControlGuideTask is started right away on the common pool. It does not wait
                    // for the feature switch future, and it is given the view model even when that
                    // is null.
                    ForkJoinPool.commonPool().execute(ControlGuideTask(viewModel, guideAddress, 0))
                }
            }
            16 -> {
                // The target is the PlayerController. The argument is a future completed with
                // whether a MediaController was attached.
                val playerController = target as PlayerController
                val arg = argument as CompletableFuture<Boolean>
                val controllerFuture = playerController.controllerFuture
                val controller = if (controllerFuture != null) {
                    // get() blocks until the controller future completes. If that future failed
                    // or was cancelled, no controller is used and arg completes false.
                    try {
                        controllerFuture.get() as androidx.media3.session.MediaController
                    } catch (e: ExecutionException) {
                        null
                    } catch (e: CancellationException) {
                        null
                    }
                } else {
                    null
                }
                // The field is set even when the controller is null, so a failed or cancelled
                // connection clears any earlier controller.
                playerController.mediaController = controller
                if (controller != null) {
                    // Repeat mode 1 is set only when connected; otherwise the controller logs a
                    // warning and nothing else changes.
                    controller.repeatMode = 1
                    // Shuffle is turned off together with the repeat mode, so playback starts in a
                    // fixed order.
                    controller.shuffleModeEnabled = false
                    val currentMediaItem = controller.currentMediaItem
                    // A null current item leaves the previously stored item in place.
                    if (currentMediaItem != null) {
                        playerController.currentMediaItem.value = currentMediaItem
                    }
                    val playbackState = playerController.mediaController?.getPlaybackState()
                    // 1 and 4 are idle and ended, 2 is buffering, 3 is ready
                    playerController.playState.value = when (playbackState) {
                        1, 4 -> PlayState.IDLE
                        2 -> PlayState.BUFFERING
                        // The ready state is split by isPlaying: a ready but stopped controller
                        // shows PAUSE, a playing one shows PLAYING.
                        3 -> if (controller.isPlaying) PlayState.PLAYING else PlayState.PAUSE
                        else -> PlayState.IDLE
                    }
                    // The listener is added only after the initial item and state are set, so
                    // later changes reach the controller's LiveData through PlayerListener.
                    controller.addListener(PlayerListener(playerController, controller))
                }
                // Completes true only when the controller field is non-null, which here happens
                // exactly when a controller was obtained above.
                arg.complete(playerController.mediaController != null)
            }
            17 -> {
                // Delegates to AutoFirmwareUpdateItem with the string argument.
                AutoFirmwareUpdateItem.updateState(target as AutoFirmwareUpdateItem, argument as String)
            }
            19 -> {
                val headsetShootFragment = target as HeadsetShootFragment
                // The UI is refreshed from a ShootStateSnapshot built from the earphone data.
                headsetShootFragment.updateUi(ShootStateSnapshot(argument as EarphoneDTO))
            }
            23 -> {
                val future = target as com.google.common.util.concurrent.ListenableFuture<*>
                val arrayListN = argument as ArrayList<*>
                // Passes the target future's cancellation on to each non-null future in the list,
                // without interrupting them. If the target was not cancelled, nothing happens.
                if (future.isCancelled) {
                    val size = arrayListN.size
                    for (i in 0 until size) {
                        if (arrayListN.get(i) != null) {
                            (arrayListN.get(i) as com.google.common.util.concurrent.ListenableFuture<*>).cancel(false)
                        }
                    }
                }
            }
            26 -> {
                val future = target as com.google.common.util.concurrent.ListenableFuture<*>
                var sessionResult: androidx.media3.session.SessionResult
                try {
                    // get() blocks until the command's future completes. A null result fails
                    // checkNotNull, which the catches below do not handle.
                    sessionResult = future.get() as androidx.media3.session.SessionResult
                    androidx.media3.common.util.Assertions.checkNotNull(sessionResult, "SessionResult must not be null")
                } catch (e: CancellationException) {
                    androidx.media3.common.util.Log.w("MediaSessionLegacyStub", "Custom command cancelled", e)
                    // A cancelled command is reported as SessionResult(1). A failed or interrupted
                    // one is reported as SessionResult(-1).
                    sessionResult = androidx.media3.session.SessionResult(1)
                } catch (e2: ExecutionException) {
                    androidx.media3.common.util.Log.w("MediaSessionLegacyStub", "Custom command failed", e2)
                    sessionResult = androidx.media3.session.SessionResult(-1)
                } catch (e3: InterruptedException) {
                    androidx.media3.common.util.Log.w("MediaSessionLegacyStub", "Custom command failed", e3)
                    sessionResult = androidx.media3.session.SessionResult(-1)
                }
                (argument as ResultReceiver).send(sessionResult.resultCode, sessionResult.extras)
            }
            27 -> {
                val repository = EarphoneRepository2.getInstance()
                val voiceAssistFragment = target as VoiceAssistFragment2
                // The earphone is looked up by the fragment's address. With no DTO, no click is
                // tracked.
                val dto = repository.getEarphoneDto(voiceAssistFragment.address)
                if (dto != null) {
                    val productId = dto.productId
                    val deviceMac = voiceAssistFragment.address
                    val skuId = EarphoneUtils.getTrackInfo(dto)
                    val name = FeatureType.NOISE_REDUCE
                    val isVoiceAssistEnable = (argument as VoiceAssistState).isVoiceAssistEnable()
                    // Tracks click id 17 with "1" when voice assist is enabled and "0" otherwise,
                    // together with the product id, address and track info.
                    SharedUtils.trackFunClick(
                        17,
                        productId,
                        deviceMac,
                        skuId,
                        if (isVoiceAssistEnable) "1" else "0"
                    )
                }
            }
            28 -> {
                val repository = EarphoneRepository2.getInstance()
                val voiceAssistFragment = target as VoiceAssistFragment2
                // Same lookup as kind 27. With no DTO, nothing is tracked.
                val dto = repository.getEarphoneDto(voiceAssistFragment.address)
                if (dto != null) {
                    val productId = dto.productId
                    val deviceMac = voiceAssistFragment.address
                    val skuId = EarphoneUtils.getTrackInfo(dto)
                    val name = FeatureType.NOISE_REDUCE
                    // Tracks click id 81, passing the string argument through unchanged as the
                    // value.
                    SharedUtils.trackFunClick(81, productId, deviceMac, skuId, argument as String)
                }
            }
        }
    }
}
