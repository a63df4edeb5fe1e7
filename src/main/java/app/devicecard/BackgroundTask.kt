package app.devicecard

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import app.action.LogMessageSupplier
import app.action.ResultConsumer
import app.ai.helpers.DeviceResUtils
import app.ai.helpers.MelodyPreferences2
import app.ai.helpers.ZipConfigUtils
import app.async.BluetoothHelper
import app.bluetooth.receiver.BluetoothStateReceiver
import app.bluetooth7.GoldHearingRouter
import app.callbacks.TaggedSupplier
import app.callbacks2.AbstractNoiseCard
import app.callbacks2.CollapseAnimatorListener
import app.callbacks2.ItemCollapseListener
import app.callbacks2.LambdaDispatcher
import app.callbacks2.NoiseReductionChildModeManager
import carousel.EquipmentCarouselRepositoryImpl
import app.control.EarControlFragment
import app.devicecard2.CapsuleInfo2
import app.devicecard2.ConnectionState
import app.devicecard2.DisplayType
import app.devicecard2.EarphoneService
import app.device2.BtLog
import app.diagnosis.DiagnosisRequest
import app.dispatch4.AnimatorCancelFuture
import app.featureinfo.TutorialGuideFunctionsFragment
import app.noise.init.SupportUtils
import player.SoundPlayUtils
import app.upgrade.UpgradeManager
import com.customer.feedback.sdk.feedbacka
import com.oplus.channel.client.ClientProxy
import com.oplus.channel.client.data.CommandClient
import com.oplus.melody.R
import com.oplus.melody.app.bluetooth.BluetoothBroadcastReceiver
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.miccheck.DiagnosisMicFragment
import com.oplus.melody.model.db.ZenModeEntity
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.model.repository.personaldress.carousel.EquipmentCarouselDTO
import com.oplus.melody.model.repository.zenmode.ZenModeCallback
import com.oplus.melody.model.repository.zenmode.ZenModeRepository
import com.oplus.melody.model.zipdata.MelodyResourceDO
import com.oplus.melody.seedling.MelodySeedlingCardWidgetProvider
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.spatialaudio.SpatialAudioItem
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneManager
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.platform.usercenter.account.ams.apis.AcInnerCallbackWrapper
import com.platform.usercenter.account.ams.clients.AcAccountScheduler
import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolTokenHandleParse
import headset.bluetooth.BtsdkInitManager
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import java.util.Optional
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import kotlin.jvm.internal.Ref
import org.json.JSONObject

// Runnable that performs one of several deferred actions, selected by taskType.
class BackgroundTask : Runnable {
    /**
     * Every constructor fills the same four fields. What subject, argument and payload hold
     * depends entirely on taskType, and each branch casts them to match.
     */
    val taskType: Int
    val subject: Any?
    val payload: Any?
    val argument: Any?

    constructor(taskType: Int, subject: Any?, argument: Any?, payload: String?) {
        this.taskType = taskType
        this.subject = subject
        this.payload = payload
        this.argument = argument
    }

    /**
     * Parameter order differs from the first constructor: argument comes second and subject last,
     * and subject must be a String here.
     */
    constructor(taskType: Int, argument: Any?, payload: String?, subject: String?) {
        this.taskType = taskType
        this.payload = payload
        this.subject = subject
        this.argument = argument
    }

    /**
     * taskType comes last here, and payload need not be a String.
     */
    constructor(subject: Any?, argument: Any?, payload: Any?, taskType: Int) {
        this.taskType = taskType
        this.subject = subject
        this.argument = argument
        this.payload = payload
    }

    /**
     * Every taskType outside 0..23, negatives included, lands in the else branch, which expects
     * subject to be an EarphoneDTO.
     */
    public override fun run() {
        when (taskType) {
            0 -> {
                val deviceInfo = subject as DeviceInfo
                var name = BluetoothHelper.getAliasName(deviceInfo.getDevice())
                // Falls back to the whitelist name only when the device has no alias.
                if (name == null) {
                    name = (argument as WhitelistConfigDTO).name
                }
                val address = deviceInfo.getDeviceAddress()
                val deviceColorId = deviceInfo.getColorId()
                val urlSuffix = payload as String?
                val capsuleImageUri = DeviceResUtils.getCapsuleImageUri(
                    deviceColorId,
                    address,
                    urlSuffix
                )
                // Permission is granted only for a non-empty URI. An empty one is still passed
                // into the capsule unchanged.
                if (!TextUtils.isEmpty(capsuleImageUri)) {
                    DeviceResUtils.grantMyDevicesUriPermission(capsuleImageUri)
                }
                val address2 = deviceInfo.getDeviceAddress()
                val capsuleVideo = DeviceResUtils.getCapsuleVideo(
                    deviceInfo.getColorId(),
                    address2,
                    urlSuffix
                )
                if (!TextUtils.isEmpty(capsuleVideo)) {
                    DeviceResUtils.grantMyDevicesUriPermission(capsuleVideo)
                }
                // The hint is formatted with a fixed "10%" rather than the device's actual battery
                // reading.
                val capsuleInfo2 = CapsuleInfo2(
                    ConnectionState.LOW_BATTERY,
                    DisplayType.PANEL,
                    deviceInfo.getDeviceAddress(),
                    capsuleImageUri,
                    capsuleVideo,
                    name,
                    AppContext.application.getString(R.string.melody_un_device_low_battery_hint_capsule, "10%"),
                    deviceInfo.getBatteryInfo()
                )
                LogUtil2.debug("TriangleHeadsetRepository", "onBatteryDataChange showCapsule LOW_BATTERY")
                // Throws if the Koin application has not started. A missing EarphoneService is not
                // an error; the capsule is simply not shown.
                val koin = org.koin.core.context.GlobalContext.getKoinApplicationOrNull() ?: throw IllegalStateException("KoinApplication has not been started")
                val optService = Optional.ofNullable(
                    koin.koin.getOrNull<Any>(EarphoneService::class, null, null) as EarphoneService?
                )
                optService.ifPresent(AcceptAdapter(0, capsuleInfo2))
            }
            1 -> {
                val noiseReductionChildModeManager = subject as NoiseReductionChildModeManager
                val callback = noiseReductionChildModeManager.callback
                if (callback != null) {
                    val abstractNoiseCard = payload as AbstractNoiseCard?
                    abstractNoiseCard!!.bindData(callback)
                }
                val i = (argument as Ref.IntRef).element
                val baseContext = noiseReductionChildModeManager.context
                // Code 14 gets the pressure-check toast. Every other value gets the generic
                // task-running toast.
                if (i == 14) {
                    AppContext.showToast(baseContext, R.string.melody_un_in_pressure_check)
                } else {
                    AppContext.showToast(baseContext, R.string.melody_un_task_running_disable_operation_toast)
                }
            }
            2 -> {
                LogUtil2.debug("NoiseReductionChildModeManager", "switch item to empty 2")
                val noiseReductionChildModeManager2 = subject as NoiseReductionChildModeManager
                val listenableFuture = noiseReductionChildModeManager2.pendingCancelable
                // Cancelling first keeps two collapse animations from running against the same
                // manager at once.
                if (listenableFuture != null) {
                    listenableFuture.cancel(true)
                }
                noiseReductionChildModeManager2.switchState.set(1)
                val objectRef = argument as Ref.ObjectRef<*>
                val view = objectRef.element as View
                view.measure(-1, -2)
                val measuredHeight = view.getMeasuredHeight()
                val objectRef2 = Ref.ObjectRef<Any?>()
                // Values run from the measured height down to 0 over 417 ms. A view measured at
                // 240 px yields 240 falling to 0.
                val ofFloat = ValueAnimator.ofFloat(measuredHeight.toFloat(), 0.0f)
                ofFloat.setDuration(417L)
                ofFloat.setInterpolator(PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f))
                ofFloat.addUpdateListener(CollapseAnimatorListener(0, view))
                // Held in a Ref so ItemCollapseListener, attached before start, can reach the
                // animator it listens to.
                objectRef2.element = ofFloat
                val animatorCancelFuture = AnimatorCancelFuture(objectRef2.element as Animator)
                (objectRef2.element as ValueAnimator).addListener(ItemCollapseListener(view, animatorCancelFuture, objectRef2))
                (objectRef2.element as ValueAnimator).start()
                // Stored so the next run of this task can cancel a collapse still in flight before
                // starting another.
                noiseReductionChildModeManager2.pendingCancelable = animatorCancelFuture
                noiseReductionChildModeManager2.currentView = objectRef.element as View
                val viewGroup = payload as ViewGroup
                animatorCancelFuture.whenComplete(ResultConsumer(6, LambdaDispatcher(0, noiseReductionChildModeManager2, viewGroup)))
                noiseReductionChildModeManager2.pendingHideTask = null
            }
            3 -> {
                val upgradeManager = subject as UpgradeManager
                val deviceAddress = payload as String?
                val upgradeItem = argument as UpgradeManager.UpgradeItem?
                BtLog.logLazy("UpgradeManager", LogMessageSupplier(deviceAddress, 8))
                // Holding upgradeManager.lock serialises this upgrade with any other code locking
                // the same object.
                synchronized(upgradeManager.lock) {
                    upgradeManager.applyUpgrade(deviceAddress, upgradeItem)
                }
                return
            }
            4 -> {
                val fragment = subject as EarControlFragment
                // Resizing is skipped when a resource is null or has no edge set. argument sizes
                // the left container and payload the right one.
                val resourceDO = argument as MelodyResourceDO?
                if (resourceDO != null && (resourceDO.left != null || resourceDO.top != null || resourceDO.right != null || resourceDO.bottom != null)) {
                    ZipConfigUtils.resizeView(resourceDO, fragment.leftContainer, fragment.headerLayout)
                }
                val resourceDO2 = payload as MelodyResourceDO?
                if (resourceDO2 != null && (resourceDO2.left != null || resourceDO2.top != null || resourceDO2.right != null || resourceDO2.bottom != null)) {
                    ZipConfigUtils.resizeView(resourceDO2, fragment.rightContainer, fragment.headerLayout)
                }
            }
            5 -> {
                val outputPath = subject as String?
                val videoUrl = payload as String?
                val extractPath = argument as String?
                if (videoUrl == null || videoUrl.length == 0) {
                    // A null or empty URL skips extraction entirely and downloads a fallback
                    // picture instead.
                    LogUtil2.warning("SoundPlayUtils", "extractAndSaveVideoFirstFrame: videoUrl is null or empty")
                    SoundPlayUtils.downloadTemporaryPicture(outputPath, extractPath)
                } else {
                    val mediaMetadataRetriever = MediaMetadataRetriever()
                    try {
                        try {
                            mediaMetadataRetriever.setDataSource(videoUrl, HashMap<String, String>())
                            // Option 2 is OPTION_CLOSEST_SYNC, so the bitmap is the sync frame
                            // nearest time zero, not necessarily the exact first decoded frame.
                            val frameAtTime = mediaMetadataRetriever.getFrameAtTime(0L, 2)
                            // A null frame is only logged. No file is written, and unlike the
                            // empty-URL and exception paths, no fallback picture is downloaded.
                            if (frameAtTime == null) {
                                LogUtil2.warning("SoundPlayUtils", "extractAndSaveVideoFirstFrame: failed to extract first frame bitmap")
                            } else {
                                // A null outputPath throws here inside the try, so it reaches the
                                // catch below and gets the same downloadTemporaryPicture fallback
                                // as any extraction error.
                                val firstFrameFile = ZenModeRepository.getInstance().getFirstFrameFile(outputPath!! + "_first_frame.jpg")
                                FileOutputStream(firstFrameFile).use { fileOutputStream ->
                                    frameAtTime.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream)
                                    fileOutputStream.flush()
                                }
                                LogUtil2.verbose("SoundPlayUtils", TaggedSupplier(16, frameAtTime, firstFrameFile))
                                frameAtTime.recycle()
                            }
                        } catch (e: Exception) {
                            SoundPlayUtils.downloadTemporaryPicture(outputPath, extractPath)
                            LogUtil2.error("SoundPlayUtils", "extractAndSaveVideoFirstFrame: error extracting first frame", e)
                        }
                    } finally {
                        // Release runs on every path. Its own failure is logged and swallowed so
                        // it cannot replace the outcome above.
                        try {
                            mediaMetadataRetriever.release()
                        } catch (e2: Exception) {
                            LogUtil2.error("SoundPlayUtils", "extractAndSaveVideoFirstFrame: error releasing retriever", e2)
                        }
                    }
                }
            }
            6 -> {
                val tokenHandleParse = subject as BaseProtocolTokenHandleParse?
                BaseProtocolTokenHandleParse.c(tokenHandleParse, argument, payload)
            }
            7 -> {
                val clientProxy2 = subject as ClientProxy?
                ClientProxy.c(clientProxy2, payload as String?, argument as ByteArray?)
            }
            8 -> {
                val clientProxy3 = subject as ClientProxy?
                ClientProxy.d(clientProxy3, argument as CommandClient?, payload as ByteArray?)
            }
            9 -> {
                val userToken = payload as String?
                val intent = argument as Intent?
                val context = subject as Context? ?: return
                try {
                    // An empty token sends without a permission. Otherwise only receivers holding
                    // that permission get the intent.
                    if (TextUtils.isEmpty(userToken)) {
                        context.sendBroadcast(intent)
                    } else {
                        context.sendBroadcast(intent, userToken)
                    }
                } catch (th: Throwable) {
                    LogUtil2.error("ContextExt", "sendBroadcastCompat", th)
                }
            }
            10 -> {
                val fragment2 = subject as DiagnosisRequest?
                DiagnosisMicFragment.onSendCommandComplete(fragment2, argument as Throwable?, payload as DiagnosisMicFragment?)
            }
            11 -> {
                val earphoneRepository = subject as EarphoneRepository
                val mac = payload as String?
                val deviceState = argument as String?
                earphoneRepository.stateStore.updateDeviceState(mac, deviceState)
            }
            12 -> {
                val defaultPrefs = MelodyPreferences2.getPreferences("zenmode")
                val str = subject as String?
                val str2 = payload as String?
                defaultPrefs.edit().putString(str2, str).apply()
                (argument as ZenModeCallback).onNameChanged(str2)
            }
            13 -> {
                val zenModeManager = subject as ZenModeSceneManager
                zenModeManager.zenModes = ZenModeRepository.getInstance().queryZenModes(payload as String?, argument as String?)
                val modeInfos = zenModeManager.zenModeInfos
                // Cleared first so zenModeInfos mirrors exactly the list just queried, one entry
                // per entity, with nothing stale left over.
                modeInfos.clear()
                for (zenModeEntity in zenModeManager.zenModes) {
                    modeInfos.add(ZenModeEntity.covertToZenModeInfoDO(zenModeEntity))
                }
            }
            14 -> {
                val accountScheduler = subject as AcAccountScheduler?
                AcAccountScheduler.c(accountScheduler, argument as AcInnerCallbackWrapper?, payload)
            }
            15 -> {
                val accountScheduler2 = subject as AcAccountScheduler?
                AcAccountScheduler.d(accountScheduler2, payload as String?, argument)
            }
            16 -> {
                val repository = subject as EquipmentCarouselRepositoryImpl
                val equipmentCarouselDTO: EquipmentCarouselDTO? = repository.getEquipmentCarousel(payload as String?)
                (argument as androidx.lifecycle.MutableLiveData<EquipmentCarouselDTO?>).postValue(equipmentCarouselDTO)
            }
            17 -> {
                val bluetoothBroadcastReceiver = subject as BluetoothBroadcastReceiver?
                val hasBluetoothPermissions2: Boolean
                try {
                    hasBluetoothPermissions2 = BluetoothHelper.hasBluetoothPermissions()
                } catch (e4: Exception) {
                    LogUtil2.error("BluetoothBroadcastReceiver", "onReceive failed", e4)
                    // If the permission check itself throws, neither receiver sees the intent.
                    return
                }
                val context2 = argument as Context?
                val intent2 = payload as Intent?
                try {
                    if (hasBluetoothPermissions2) {
                        if (MelodyPreferences2.isBasicFunctionsAllowed()) {
                            val initManager = BtsdkInitManager.InstanceHolder.INSTANCE
                            // Created on first use, then reused for every later broadcast.
                            if (initManager.broadcastReceiver == null) {
                                initManager.broadcastReceiver = BluetoothStateReceiver()
                            }
                            BluetoothStateReceiver.onReceiveAsync(context2, intent2)
                        } else {
                            LogUtil2.info("BluetoothBroadcastReceiver", "onReceive basic functions not accepted")
                        }
                    } else {
                        LogUtil2.info("BluetoothBroadcastReceiver", "onReceive no bluetooth permissions")
                    }
                    // This receiver's own onReceiveAsync runs whether or not permissions or
                    // basic-function consent were granted. Only the forwarding to
                    // BluetoothStateReceiver above is gated.
                    bluetoothBroadcastReceiver!!.onReceiveAsync(context2, intent2)
                } catch (e3: Exception) {
                    LogUtil2.error("BluetoothBroadcastReceiver", "onReceive failed", e3)
                }
            }
            18 -> {
                val listenableFuture = subject as com.google.common.util.concurrent.ListenableFuture<*>?
                val settableFuture = argument as com.google.common.util.concurrent.SettableFuture<Any?>
                val function = payload as com.google.common.util.concurrent.AsyncFunction<Any?, Any?>
                try {
                    val done = com.google.common.util.concurrent.Futures.getDone(listenableFuture)
                    // Anything thrown by function, Errors included, is caught here. The outer
                    // handlers cover only reading the input future.
                    try {
                        settableFuture.setFuture(function.apply(done))
                    } catch (th2: Throwable) {
                        settableFuture.setException(th2)
                    }
                } catch (e5: CancellationException) {
                    // A cancelled input cancels settableFuture with false, so no interrupt is
                    // requested.
                    settableFuture.cancel(false)
                } catch (e6: ExecutionException) {
                    // The ExecutionException wrapper is stripped so the input's own cause is
                    // passed on. The wrapper is used only when it has no cause.
                    settableFuture.setException(e6.cause ?: e6)
                } catch (e7: RuntimeException) {
                    settableFuture.setException(e7)
                } catch (e8: Error) {
                    settableFuture.setException(e8)
                }
            }
            19 -> {
                val intern = subject as id.`g_2$b_2$a`
                val innerHolder = intern.`this$0`
                val canceled = innerHolder.b.g()
                val callListener = argument as id.d_2
                // On this path payload is ignored and the listener receives an IOException
                // instead.
                if (canceled) {
                    callListener.onFailure(innerHolder, IOException("Canceled"))
                } else {
                    callListener.onResponse(innerHolder, payload as id.u_2?)
                }
            }
            20 -> {
                val context3 = subject as Context?
                val eventId = payload as String?
                val callback2 = argument as feedbacka.feedbackb?
                feedbacka.feedbacka(context3, eventId, callback2)
            }
            21 -> {
                val pairDeviceGuide = subject as m0.H_2
                val holder = argument as S3.x_2.a_2
                val resultHolderBuilt: S3.N_2 = holder.f()
                pairDeviceGuide.c.S(resultHolderBuilt, payload as w0.u_2.b_2?)
            }
            22 -> {
                val sessionCallbackHolder = subject as o0.f_2
                val playerWrapperOwner = sessionCallbackHolder.b.`this$0`
                playerWrapperOwner.s.R(argument as androidx.media3.common.a_2?, payload as m0.g_2?)
            }
            23 -> {
                val seedlingCard = argument as SeedlingCard?
                val jsonObject = payload as JSONObject?
                val widgetProvider = subject as MelodySeedlingCardWidgetProvider?
                MelodySeedlingCardWidgetProvider.updateWidgetDataOnMain(widgetProvider, seedlingCard, jsonObject)
            }
            else -> {
                // A null DTO means no navigation happens.
                val dto = subject as EarphoneDTO?
                if (dto != null) {
                    // Set to true only when the device has spatial audio enabled and the phone
                    // does not support it. It is passed on as route_value2.
                    var phoneUnsupported = false
                    val goldHearingRouter = GoldHearingRouter.ToneManagerHolder.INSTANCE
                    val fragment3 = argument as TutorialGuideFunctionsFragment
                    val macAddress = fragment3.mViewModel.packageName
                    if (goldHearingRouter.isFeatureEnabled(macAddress, "zendeDex")) {
                        if (!SpatialAudioItem.isPhoneSupportSpatial(fragment3.mViewModel.packageName)) {
                            phoneUnsupported = true
                        }
                    }
                    val supportNewSpatial = EarphoneUtils.isCapabilitySupported(298, dto.getEarCapability())
                    SupportUtils.getInstance()
                    val routeBuilder = RouteBuilder.create("/ui/tutorial_guide/spatial_audio")
                    routeBuilder.addExtra("device_mac_info", fragment3.mViewModel.packageName)
                    routeBuilder.addExtra("device_name", fragment3.mViewModel.region)
                    routeBuilder.addExtra("product_id", fragment3.mViewModel.language)
                    routeBuilder.intent.putExtra("support_new_headset_spatial", supportNewSpatial)
                    routeBuilder.addExtra("product_color", fragment3.mViewModel.themeName)
                    routeBuilder.addExtra("resZipConfig", JsonUtils.toJsonString(fragment3.tutorialAdapter))
                    routeBuilder.intent.putExtra("route_value", true)
                    routeBuilder.intent.putExtra("route_value2", phoneUnsupported)
                    routeBuilder.navigate(payload as androidx.fragment.app.FragmentActivity?)
                }
            }
        }
    }
}
