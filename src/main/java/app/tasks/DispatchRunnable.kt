/*
 * Runs one of several small deferred actions, picking it by opId and casting target and payload to
 * the types that branch expects before handing them to a method on those types. All three values
 * are fixed at construction, so each run of one instance repeats the same action. A few branches
 * start more work: the connection-state branch posts a DispatchTask to the main thread, and the
 * capability branch replaces a pending future stored on the manager and schedules a
 * DeviceTaskRunnable five seconds later. An opId paired with the wrong target or payload type
 * fails at the first cast with ClassCastException.
 */
package app.tasks

import app.debug.messages.ToggleLogSupplier
import app.devicecard.DeviceState
import app.debug.LogMessageSupplier
import app.async.FeatureOptions
import app.async.MelodyThreads
import app.async.ErrorFactory
import meltetec.AutoSwitchLinkRepository
import app.bluetooth.receiver.DeviceTaskRunnable
import app.bluetooth2.DispatchTask
import app.detail.ConnectionStateSnapshot
import app.detail.DetailMainRecyclerViewManager
import app.callbacks3.RuntimePermissionHelper
import app.earphone.model.ApiResultMapper
import app.events2.LatestValueLiveData
import androidx.core.content.res.ResourcesCompat
import zendedex.ZendeDexManager
import app.ai.helpers.SpatialUtils
import app.device.sync.RelatedDeviceUtils
import app.earphone3.ApiClient
import app.devicecard.NameAndBatteryInfoItem
import gamesound2.LocalGameSoundProvider
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.ObjectUtils
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.ui.component.detail.DetailMainActivity
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.AutoFirmwareUpdateItem
import com.oplus.melody.ui.component.detail.collectlogs.CollectLogsItem
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesManagerItem
import com.oplus.melody.ui.component.detail.tonequality.HiQualityAudioItem
import com.platform.usercenter.basic.core.mvvm.CoreResponse
import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolNoTokenHandle
import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolTokenHandleBound
import com.oplus.channel.client.ClientProxy
import android.bluetooth.BluetoothAdapter
import android.graphics.Typeface
import android.os.Bundle
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** Runs one of several small deferred actions, chosen by [opId], on [target] with [payload]. */
class DispatchRunnable(
    val opId: Int,
    val target: Any,
    val payload: Any?
) : Runnable {

    override fun run() {
        // The values listed each select a branch. Any other value, negatives included, falls
        // through to the ClientProxy branch at the end.
        when (opId) {
            0 -> {
                (target as MyDeviceInterfaceAgent).sendBleEarphoneStatus(payload as DeviceState)
            }
            1 -> {
                (target as ResourcesCompat.FontCallback).onFontRetrieved(payload as Typeface)
            }
            2 -> {
                // The generic cast is unchecked at runtime because of type erasure, so a payload
                // of any type reaches setValue.
                val liveData = target as LatestValueLiveData<Any?>
                val value = payload
                ObjectUtils.checkNotNull(liveData)
                ObjectUtils.checkNotNull(value)
                liveData.setValue(value)
            }
            3 -> {
                val deviceInfo = target as DeviceInfo
                val address = payload as String
                // The flag is read once and used for both the log line and the repository call, so
                // both see the same value; a null payload fails at the cast to String before this
                // point.
                val isAutoSwitch = RelatedDeviceUtils.isAutoSwitchLinkOpened(deviceInfo)
                LogUtil2.debug(
                    "TriangleHeadsetRepository",
                    ToggleLogSupplier(5, isAutoSwitch)
                )
                AutoSwitchLinkRepository.InstanceHolder
                    .getInstance()
                    .setAddressListed(address, isAutoSwitch)
            }
            6 -> {
                // The payload cast is nullable, so a null element reaches onConnectStateChanged
                // instead of failing here.
                MultiDevicesManagerItem.onConnectStateChanged(
                    target as MultiDevicesManagerItem,
                    payload as MultiConnectStateDTO.Element?
                )
            }
            7 -> {
                val item = target as MultiDevicesManagerItem
                val dto = payload as EarphoneDTO?
                MultiDevicesManagerItem.onEarphoneChanged(item, dto)
            }
            9 -> {
                val finished = DetailMainActivity.defaultFlag
                val activity = target as DetailMainActivity
                // A finishing or destroyed activity gets no permission request; a null Bundle is
                // passed on as it is.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    RuntimePermissionHelper.requestBluetoothPermissions(
                        1002,
                        activity,
                        payload as Bundle?
                    )
                }
            }
            10 -> {
                val binder = target as DetailMainRecyclerViewManager
                val config = binder.whitelistConfig
                val viewModel = binder.viewModel
                // A missing whitelist config ends the branch after logging the address, before the
                // spatializer check runs.
                if (config == null) {
                    val mac = viewModel.macAddress
                    androidx.media3.session.EarphoneFieldFunction.appendAndLog(
                        StringBuilder("onConnectStateChange configDTO is null! adr = "),
                        mac,
                        "DetailMainRecyclerViewManager"
                    )
                    return
                }
                val spatialSupported = FeatureOptions.isSpatializerSupported()
                val snapshot = payload as ConnectionStateSnapshot?
                val targetState = if (spatialSupported) {
                    // supportSpp decides which state is forwarded. For example, with the
                    // spatializer supported and supportSpp false, the snapshot's
                    // headsetConnectionState goes to the DispatchTask. A null snapshot throws
                    // NullPointerException here.
                    if (config.supportSpp) snapshot!!.connectionState else snapshot!!.headsetConnectionState
                } else null
                if (spatialSupported) {
                    // targetState is null only when the spatializer is unsupported, and then this
                    // line is skipped, so the !! here never meets that null.
                    MelodyThreads.runOnMain(DispatchTask(binder, targetState!!, snapshot!!, 3))
                }
                // This return comes after the DispatchTask may already have been posted, so a
                // config without a function can still update the main thread.
                if (config.function == null) {
                    val mac = viewModel.macAddress
                    androidx.media3.session.EarphoneFieldFunction.appendAndLog(
                        StringBuilder("onConnectStateChange getFunction is null! adr = "),
                        mac,
                        "DetailMainRecyclerViewManager"
                    )
                    return
                }
                // ApiClient hears of the device only when both values equal 2. When the
                // spatializer is unsupported, this is the first place a null snapshot throws.
                if (snapshot!!.connectionState == 2 && config.function.multiDevicesConnect == 2) {
                    val mac = viewModel.macAddress
                    ApiClient.getInstance().onDeviceConnected(mac)
                }
            }
            11 -> {
                // The payload is handed over uncast.
                BaseProtocolNoTokenHandle.a(
                    target as BaseProtocolNoTokenHandle<*>,
                    payload
                )
            }
            12 -> {
                val handler = target as BaseProtocolTokenHandleBound
                val response = payload as CoreResponse<*>?
                BaseProtocolTokenHandleBound.c(handler, response)
            }
            13 -> {
                AutoFirmwareUpdateItem.onValueChanged(
                    target as AutoFirmwareUpdateItem,
                    payload as String?
                )
            }
            14 -> {
                val provider = target as LocalGameSoundProvider
                // The payload must be a non-null DeviceInfo; only its address reaches the
                // provider.
                val deviceInfo = payload as DeviceInfo
                provider.requestGameSoundInfo(deviceInfo.deviceAddress)
            }
            15 -> {
                val item = target as NameAndBatteryInfoItem
                val value = item.statusInfoViews
                // With no status views the branch does nothing, and the payload is not cast to
                // Boolean at all, so a payload of another type goes unnoticed in that case.
                if (value != null) {
                    val enabled = payload as Boolean
                    value.setStatus(enabled)
                }
            }
            16 -> {
                val manager = target as ZendeDexManager
                val deviceInfo = payload as DeviceInfo
                val isMelody = EarphoneUtils.isFunctionSupported(
                    61187,
                    deviceInfo.capability
                )
                val isP = SpatialUtils.isPhoneSupportSpatial(deviceInfo.deviceAddress)
                LogUtil2.debug(
                    "ZendeDexManager",
                    LogMessageSupplier(1, isMelody, isP)
                )
                // Nothing happens unless the capability check for 61187 and
                // SpatialUtils.isPhoneSupportSpatial both pass. For example, a supported address without
                // that capability only gets the log line.
                if (isMelody && isP) {
                    val address = deviceInfo.deviceAddress
                    if (manager.helper != null) {
                        // Any earlier query still stored on the manager is cancelled first, so at
                        // most one stored query is left pending afterwards.
                        val future = manager.pendingState
                        if (future != null) {
                            future.cancel(true)
                        }
                        LogUtil2.info(
                            "ZendeDexManager",
                            "setHeadSetZendeDexEnable, address = $address, enable = false"
                        )
                        val newFuture: CompletableFuture<*>
                        // checkBluetoothAddress accepts only upper-case hex in the colon-separated
                        // form. An address written in lower case therefore takes the failed-future
                        // path below.
                        if (BluetoothAdapter.checkBluetoothAddress(address)) {
                            val repo = EarphoneRepository2.getInstance()
                            val result = repo.queryStatusAsync(1, address)
                            val future = result as CompletableFuture<*>
                            newFuture = future
                        } else {
                            LogUtil2.warn(
                                "ZendeDexViewModel",
                                "setHeadSetZendeDexEnable, addr is null, enable = false"
                            )
                            val error = ErrorFactory.create(0, "addr is null")
                            newFuture = CompletableFuture.failedFuture<EarphoneAddressStatus>(error)
                        }
                        // The stored future is the query itself, not the chain built on the next
                        // line. Cancelling it later makes the dependent stage complete
                        // exceptionally, and that reaches the ApiResultMapper handler.
                        manager.pendingState = newFuture as CompletableFuture<EarphoneAddressStatus>
                        // The chained future that this call returns is not kept.
                        newFuture.thenAccept(DetectionStopConsumer(2) as java.util.function.Consumer<Any?>)
                            .exceptionally(ApiResultMapper(1) as java.util.function.Function<Throwable, Void?>)
                    }
                    // This scheduling sits outside the helper check, so the five-second
                    // DeviceTaskRunnable is queued whenever both support checks pass, even when
                    // the helper is null.
                    val scheduler = MelodyThreads.SchedulerHolder.scheduler
                    val task = DeviceTaskRunnable(2, deviceInfo)
                    scheduler.schedule(task, 5L, TimeUnit.SECONDS)
                }
            }
            17 -> {
                val item = target as CollectLogsItem
                // A null EarphoneDTO is allowed and passed to the handler.
                val dto = payload as EarphoneDTO?
                CollectLogsItem.onEarphoneChanged(item, dto)
            }
            18 -> {
                val item = target as HiQualityAudioItem
                // As in the branch above, the DTO cast is nullable and is passed straight on.
                val dto = payload as EarphoneDTO?
                HiQualityAudioItem.onEarphoneChanged(item, dto)
            }
            26 -> {
                val fragment = target as VoiceAssistFragment
                // The Boolean cast happens before the switch is checked, so a wrong payload type
                // fails even when the fragment has no switch.
                val isChecked = payload as Boolean
                val checkBox = fragment.voiceAssistSwitch ?: return
                // The switch is set to the opposite of the payload. For example, a payload of true
                // leaves the switch unchecked.
                val newState = !isChecked
                checkBox.isChecked = newState
            }
            else -> {
                // This branch catches every opId not listed, so a wrong opId shows up as a
                // ClassCastException here.
                val proxy = target as ClientProxy
                // A null payload fails here, because the cast is to a non-null String.
                val role = payload as String
                ClientProxy.f(proxy, role)
            }
        }
    }
}
