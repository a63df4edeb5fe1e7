/*
 * Routes LiveData changes to one of several owners. The constructor fixes an integer kind and a
 * target object. onChanged casts both the target and the incoming value to the types that kind
 * expects. It then updates that owner's fields or views, completes its pending futures, publishes
 * to its LiveData, or hands work to the main-thread executor, the main handler, a scheduler or the
 * common fork-join pool. The kinds that receive BluetoothReceiveDTO values branch again on eventId
 * and do nothing for ids they do not list. A kind absent from the when makes the observer a no-op,
 * and a target or value of the wrong type throws ClassCastException at the cast that reaches it.
 */
package app.devicecard

import app.vocalenhance.VocalEnhanceVO
import com.oplus.melody.ui.component.detail.vocalenhance.VocalEnhanceSwitchItem
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.AutoFirmwareUpdateItem
import app.bluetooth.CallbackDispatcher
import app.callbacks3.EarphonePredicate
import app.hearing.HearingDataTask
import androidx.media3.session.MultiTaskRunnable
import androidx.collection.ArrayMap
import com.oplus.melody.btsdk.api.data.HearingEnhanceEarScanStatusInfo
import com.oplus.melody.btsdk.api.data.HearingEnhanceFreqPacketInfo
import com.oplus.melody.btsdk.api.data.HearingEnhancementEarScanResult
import com.oplus.melody.btsdk.api.data.HearingEnhancementInfo
import com.oplus.melody.btsdk.api.data.HearingStatusInfo
import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.diagnosis.manual.DispatchRunnable as DiagnosisDispatchRunnable
import com.oplus.melody.diagnosis.manual.lightcheck.DiagnosisCallbackConsumer
import com.oplus.melody.model.db.HearingEnhancementEncryptDao
import com.oplus.melody.model.db.HearingEnhancementEntity
import com.oplus.melody.model.repository.hearingenhance.EarScanLogSupplier
import com.oplus.melody.model.repository.hearingenhance.EarScanResultDTO
import com.oplus.melody.model.repository.hearingenhance.EarScanStatusDTO
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository2
import com.oplus.melody.model.repository.hearingenhance.HearingEventLogSupplier
import com.oplus.melody.model.repository.hearingenhance.HearingStatusDTO
import java.util.ArrayList
import java.util.HashMap
import java.util.stream.Collectors
import app.async.LiveDataHelper.postValueOnMainThread
import app.action.MultiCaseFunction
import app.action.ResultConsumer
import app.async.LiveDataHelper
import app.async.MelodyThreads
import app.callbacks.KeyedTaskSupplier
import app.callbacks.TaggedFunction
import app.events2.LatestValueLiveData
import app.callbacks3.LogMessageSupplier2
import app.detail.ConnectionStateSnapshot
import app.detail.DetailMainRecyclerViewManager
import app.device.DeviceInfo2
import app.firmware.FirmwareRepository
import app.firmware.upgrade.FirmwareUpgradeFragment
import app.firmware.upgrade.DeviceLogSupplier
import gamesound2.LocalGameSoundProvider
import app.dispatch4.EarphoneActionTask
import zendedex.ZendeDexManager
import app.tasks.DispatchRunnable
import com.oplus.melody.alive.component.clicktakephoto.CameraManager
import com.oplus.melody.alive.component.clicktakephoto.ClickTakePhotoVO
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.btsdk.api.data.GameSoundInfo
import com.oplus.melody.btsdk.api.data.SetCommandStateInfo
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.model.repository.firmware.FirmwareUpgradeStateDTO
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.FirmwareUpgradeViewModel
import com.oplus.melody.ui.component.detail.camera.HeadsetShootItem
import app.firmware.InfoResultCallback
import app.devicecard4.WhitelistRepository
import com.oplus.melody.diagnosis.manual.miccheck.MicDispatchConsumer
import com.oplus.melody.model.repository.zenmode.ZenModeEntity
import com.oplus.melody.model.repository.zenmode.ZenModeRepository2
import com.oplus.melody.model.repository.zenmode.ZenModeValueFunction
import com.oplus.melody.btsdk.api.data.ZenModeFileInformation
import com.oplus.melody.common.data.WhitelistConfigDTO
import android.os.Parcelable
import java.util.Optional
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import android.text.TextUtils
import android.view.View
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit

/**
 * Shared observer that forwards a changed value to the handler selected by [kind],
 * passing [target] as the object that owns the handler.
 */
class ObserverDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) : Observer<Any?> {

    /**
     * Runs on whichever thread the observed LiveData delivers on. Every branch finishes within
     * this call; heavier or UI-bound work is queued rather than done inline.
     */
    @Suppress("UNCHECKED_CAST", "FunctionName")
    override fun onChanged(value: Any?) {
        when (kind) {
            // Zen-mode repository branch. Only four event ids are handled, and any other id
            // returns at the else before the trailing hex conversion.
            27 -> {
                val repo = target as ZenModeRepository2
                val value0 = value as BluetoothReceiveDTO<*>?
                repo.run {
                    // A null event is ignored, with no reset and no request.
                    if (value0 != null) {
                        val type = value0.eventId
                        when (type) {
                            // Connection-state event: any connect state other than 2 resets zen
                            // mode for the device address, passing the event name as the reason
                            // text. State 2 leaves zen mode untouched.
                            1048592 -> {
                                val deviceInfo: Parcelable? = value0.data
                                if (deviceInfo is DeviceInfo) {
                                    if (deviceInfo.deviceConnectState != 2) {
                                        resetZenMode(
                                            deviceInfo.deviceAddress,
                                            "EVENT_ID_BT_CONNECTION_STATE"
                                        )
                                    }
                                }
                            }
                            // Switch-status event. The reason text is the event name with the raw
                            // status appended, e.g. status 1 gives
                            // "EVENT_ID_BT_GET_ZEN_MODE_SWITCH_STATUS_1", and it is passed on in
                            // both the on and off paths.
                            1048627 -> {
                                val deviceInfo: Parcelable? = value0.data
                                if (deviceInfo is DeviceInfo) {
                                    val currentValue =
                                        "EVENT_ID_BT_GET_ZEN_MODE_SWITCH_STATUS_" + deviceInfo.zenModeSwitchStatus
                                    val address = deviceInfo.deviceAddress
                                    // A non-zero status requests zen-mode info asynchronously.
                                    // InfoResultCallback receives the outcome together with the
                                    // repository, address and reason text, so completion handling
                                    // happens there rather than here.
                                    if (deviceInfo.zenModeSwitchStatus != 0) {
                                        requestZenModeInfo(address).whenComplete(
                                            InfoResultCallback(
                                                repo, address, currentValue
                                            )
                                        )
                                    } else {
                                        // A zero status resets zen mode directly and sends no
                                        // request.
                                        resetZenMode(address, currentValue)
                                    }
                                }
                            }
                            1048628 -> {
                                // Payloads of any type other than ZenModeFileInformation are
                                // dropped silently.
                                val zenModeFileInformation: Parcelable? = value0.data
                                if (zenModeFileInformation is ZenModeFileInformation) {
                                    // A fresh entity is filled from the file id, name and well
                                    // flag, so observers of fileInfoLiveData never share an
                                    // instance with an earlier event.
                                    val zenModeEntity = ZenModeEntity()
                                    zenModeEntity.setFileId(zenModeFileInformation.fileId)
                                    zenModeEntity.setFileName(zenModeFileInformation.fileName)
                                    zenModeEntity.setFileWell(zenModeFileInformation.isFileWell)
                                    fileInfoLiveData.update(zenModeEntity)
                                }
                            }
                            1048649 -> {
                                val deviceInfo: Parcelable? = value0.data
                                if (deviceInfo is DeviceInfo) {
                                    // The config is looked up by product id and device name and
                                    // may be null.
                                    val whitelistConfigDTO =
                                        WhitelistRepository.getInstance().getConfigById(
                                            deviceInfo.productId,
                                            deviceInfo.getDeviceName()
                                        )
                                    // Optional turns a missing config, or a null at either mapping
                                    // step, into 0 instead of an exception. The result of
                                    // ZenModeValueFunction(7) is treated as a
                                    // WhitelistConfigDTO.Function whose zenMode is read.
                                    val zenModel =
                                        Optional.ofNullable(whitelistConfigDTO)
                                            .map(ZenModeValueFunction(7))
                                            .map { (it as WhitelistConfigDTO.Function).zenMode }
                                            .orElse(0) as Int
                                    // Only zen mode value 2 prepares resources. Reaching this
                                    // point implies the config was non-null, since a null config
                                    // yields 0, so the getId call below cannot dereference null.
                                    if (zenModel == 2) {
                                        val address = deviceInfo.deviceAddress
                                        val string = whitelistConfigDTO.getId()
                                        // Resources are prepared from the device colour id,
                                        // address and config id. MicDispatchConsumer(5, address)
                                        // handles the result or failure, so this observer never
                                        // waits on the future.
                                        prepareResource(
                                            deviceInfo.colorId, address, string, "ZenModeRepository"
                                        ).whenComplete(
                                            MicDispatchConsumer(
                                                5, address
                                            )
                                        )
                                    }
                                }
                            }
                            else -> return
                        }
                        Integer.toHexString(type)
                    }
                }
            }

            // Hearing-enhancement repository branch. As with kind 27, the event id picks the
            // handler and unlisted ids return early.
            26 -> {
                val repo = target as HearingEnhancementRepository2
                val value0 = value as BluetoothReceiveDTO<*>?
                repo.run {
                    if (value0 != null) {
                        val resInfo = value0
                        val eventId = resInfo.eventId
                        when (eventId) {
                            1048576 -> {
                                // The set-command payload may be null, in which case no future is
                                // touched.
                                val setResultInfo = resInfo.data as SetCommandStateInfo?
                                if (setResultInfo != null) {
                                    // Bit 15 is cleared before the key is built, so a response
                                    // command of 0x8012 and a plain 0x0012 both produce the key
                                    // for 0x0012.
                                    val responseCommand = setResultInfo.mResponseCommand and 0x8000.inv()
                                    // remove rather than get, so a future is looked up once and a
                                    // duplicate response for the same key and address finds
                                    // nothing.
                                    val future =
                                        setCommandFutures.remove(
                                            HearingEnhancementRepository.buildKey(
                                                responseCommand,
                                                setResultInfo.getAddress()
                                            )
                                        ) as CompletableFuture<Any?>?
                                    if (future != null && !future.isDone()) {
                                        // The future resolves with the address and set status. A
                                        // future that is already done is left as it is.
                                        val data = EarphoneAddressStatus()
                                        data.address = setResultInfo.getAddress()
                                        data.setCommandStatus = setResultInfo.getSetStatus()
                                        future.complete(data)
                                    }
                                }
                            }
                            1048621 -> {
                                // The status payload is logged lazily even when null. Only a
                                // non-null payload is converted and posted.
                                val deviceInfo = resInfo.data as HearingStatusInfo?
                                LogUtil2.debugLazy(
                                    "HearingEnhancementRepository",
                                    HearingEventLogSupplier(0, deviceInfo)
                                )
                                if (deviceInfo != null) {
                                    // A new DTO copies address, hearing type and status, then goes
                                    // to hearingStatusLiveData through LiveDataHelper.postValue.
                                    val hearingStatusDTO = HearingStatusDTO()
                                    hearingStatusDTO.address = deviceInfo.getAddress()
                                    hearingStatusDTO.hearingType = deviceInfo.getHearingType()
                                    hearingStatusDTO.status = deviceInfo.getStatus()
                                    LiveDataHelper.postValue(hearingStatusLiveData, hearingStatusDTO)
                                }
                            }
                            1048622 -> {
                                val hearingEnhanceFreqPacketInfo =
                                    resInfo.data as HearingEnhanceFreqPacketInfo?
                                if (LogUtil2.isDebugEnabled()) {
                                    LogUtil2.debug(
                                        "HearingEnhancementRepository",
                                        "EVENT_ID_BT_HEARING_ENHANCE_FREQ_PARAMS, packetInfo: $hearingEnhanceFreqPacketInfo"
                                    )
                                }
                                // A null payload or an empty packet list publishes nothing, so
                                // freqDataLiveData keeps its previous map.
                                if (hearingEnhanceFreqPacketInfo != null &&
                                    !hearingEnhanceFreqPacketInfo.getFreqPackets().isEmpty()
                                ) {
                                    // Only non-null packets that report isComplete are converted.
                                    // Entries are keyed by packet uid, so a second packet with the
                                    // same uid replaces the first one in the map.
                                    val dataMap = HashMap<Int, HearingEnhanceDataDTO>()
                                    for (packet in hearingEnhanceFreqPacketInfo.getFreqPackets()) {
                                        if (packet != null && packet.isComplete()) {
                                            val hearingEnhanceDataDTO = HearingEnhanceDataDTO()
                                            hearingEnhanceDataDTO.setFreqType(packet.getType())
                                            hearingEnhanceDataDTO.setEnhanceType(packet.getEnhanceType())
                                            hearingEnhanceDataDTO.setFrequencyLeftCurveData(
                                                packet.getLeftPerfectData()
                                            )
                                            hearingEnhanceDataDTO.setFrequencyRightCurveData(
                                                packet.getRightPerfectData()
                                            )
                                            dataMap.put(packet.getUid(), hearingEnhanceDataDTO)
                                        }
                                    }
                                    if (LogUtil2.isDebugEnabled()) {
                                        LogUtil2.debug(
                                            "HearingEnhancementRepository",
                                            "EVENT_ID_BT_HEARING_ENHANCE_FREQ_PARAMS, dataMap: $dataMap"
                                        )
                                    }
                                    // The map is published even when every packet was incomplete,
                                    // in which case observers receive an empty map.
                                    freqDataLiveData.update(dataMap)
                                }
                            }
                            1048623 -> {
                                val hearingEnhancementInfo = resInfo.data as HearingEnhancementInfo?
                                if (LogUtil2.isDebugEnabled()) {
                                    LogUtil2.debug(
                                        "HearingEnhancementRepository",
                                        "EVENT_ID_BT_HEARING_ENHANCE_DATA, hearingEnhancementInfo: $hearingEnhancementInfo"
                                    )
                                }
                                // A null payload is logged as an error and ends the call.
                                if (hearingEnhancementInfo == null) {
                                    LogUtil2.error(
                                        "HearingEnhancementRepository",
                                        "EVENT_ID_BT_HEARING_ENHANCE_DATA, hearingEnhancementInfo is null"
                                    )
                                    return
                                }
                                // Processing of the payload is queued on the main-thread executor
                                // as HearingDataTask 7 with this repository, so it runs later and
                                // not inside this observer.
                                MelodyThreads.MainThread.executor.execute(
                                    HearingDataTask(
                                        7,
                                        repo,
                                        hearingEnhancementInfo
                                    )
                                )
                            }
                            1048624 -> {
                                // A null payload skips both the list update and the merge below.
                                val earRestoreDataInfo = resInfo.data as DeviceInfo?
                                if (earRestoreDataInfo != null) {
                                    if (LogUtil2.isDebugEnabled()) {
                                        LogUtil2.debug(
                                            "HearingEnhancementRepository",
                                            "EVENT_ID_BT_EAR_RESTORE_DATA_INFO ${LogUtil2.maskAddress(earRestoreDataInfo.getDeviceAddress())} infoList: " + earRestoreDataInfo.getEarRestoreDataInfoList()
                                        )
                                    }
                                    // The restore list is published before the profile in use
                                    // (liveData) is checked, so observers get it even when the
                                    // method returns below.
                                    earRestoreDataList.update(earRestoreDataInfo.getEarRestoreDataInfoList())
                                    // The profile currently in use is read from liveData.
                                    val value = liveData.value
                                    // Without a current profile there is nothing to merge restore
                                    // data into, so the copy and task below are skipped after a
                                    // debug log.
                                    if (value == null) {
                                        LogUtil2.debug(
                                            "HearingEnhancementRepository",
                                            "EVENT_ID_BT_EAR_RESTORE_DATA_INFO currentUsageEntity is null when receive restore data"
                                        )
                                        return
                                    }
                                    // BtEventData.copyOf gives a separate
                                    // HearingEnhancementEntity. The task receives the copy, the
                                    // restore info and the original value.
                                    val newHearingEnhancementEntity =
                                        BtEventData.copyOf(
                                            value,
                                            HearingEnhancementEntity::class.java
                                        )
                                    // MultiTaskRunnable tag 3 runs on the main-thread executor
                                    // with this repository as its owner.
                                    MelodyThreads.MainThread.executor.execute(
                                        MultiTaskRunnable(
                                            this,
                                            newHearingEnhancementEntity,
                                            earRestoreDataInfo,
                                            value,
                                            3
                                        )
                                    )
                                }
                            }
                            1048644 -> {
                                // Ear-scan status payloads are logged lazily with
                                // HearingEventLogSupplier 1, whether or not they are null.
                                val hearingEnhanceEarScanStatusInfo =
                                    resInfo.data as HearingEnhanceEarScanStatusInfo?
                                LogUtil2.debugLazy(
                                    "HearingEnhancementRepository",
                                    HearingEventLogSupplier(1, hearingEnhanceEarScanStatusInfo)
                                )
                                if (hearingEnhanceEarScanStatusInfo != null) {
                                    // Address, hearing type and status are copied into a new DTO
                                    // and posted to earScanStatusLiveData.
                                    val earScanStatusDTO = EarScanStatusDTO()
                                    earScanStatusDTO.setAddress(hearingEnhanceEarScanStatusInfo.address)
                                    earScanStatusDTO.setHearingType(
                                        hearingEnhanceEarScanStatusInfo.hearingType
                                    )
                                    earScanStatusDTO.setStatus(hearingEnhanceEarScanStatusInfo.status)
                                    LiveDataHelper.postValue(earScanStatusLiveData, earScanStatusDTO)
                                }
                            }
                            1048645 -> {
                                // Ear-scan result payloads are logged with EarScanLogSupplier
                                // variant 0 before the null check.
                                val earScanResultInfo = resInfo.data as HearingEnhancementEarScanResult?
                                LogUtil2.debugLazy(
                                    "HearingEnhancementRepository",
                                    EarScanLogSupplier(earScanResultInfo, 0)
                                )
                                if (earScanResultInfo != null) {
                                    // Address, action, unique id and result data are copied into a
                                    // new DTO and posted to earScanResultLiveData.
                                    val earScanResultDTO = EarScanResultDTO()
                                    earScanResultDTO.setAddress(earScanResultInfo.address)
                                    earScanResultDTO.setAction(earScanResultInfo.action)
                                    earScanResultDTO.setUniqueId(earScanResultInfo.uniqueId)
                                    earScanResultDTO.setResultData(earScanResultInfo.resultData)
                                    LiveDataHelper.postValue(earScanResultLiveData, earScanResultDTO)
                                }
                            }
                            1048646 -> {
                                // This event carries the same payload type as the previous one but
                                // is handled differently: it is logged with
                                // HearingEventLogSupplier 2.
                                val earScanResultInfo = resInfo.data as HearingEnhancementEarScanResult?
                                LogUtil2.debugLazy(
                                    "HearingEnhancementRepository",
                                    HearingEventLogSupplier(2, earScanResultInfo)
                                )
                                if (earScanResultInfo != null) {
                                    // A non-null payload is queued as HearingDataTask 8 on the
                                    // main-thread executor. Nothing is posted directly.
                                    MelodyThreads.MainThread.executor.execute(
                                        HearingDataTask(
                                            8,
                                            this,
                                            earScanResultInfo
                                        )
                                    )
                                }
                            }
                            1048647 -> {
                                val hearingEnhanceFreqPacketInfo =
                                    resInfo.data as HearingEnhanceFreqPacketInfo?
                                LogUtil2.debugLazy(
                                    "HearingEnhancementRepository",
                                    EarScanLogSupplier(hearingEnhanceFreqPacketInfo, 1)
                                )
                                // Same null-or-empty guard as the frequency-parameter event. Only
                                // a non-empty packet list is handed on.
                                if (hearingEnhanceFreqPacketInfo != null && !hearingEnhanceFreqPacketInfo.getFreqPackets()
                                        .isEmpty()
                                ) {
                                    // DiagnosisDispatchRunnable 5 receives the repository and the
                                    // packet info on the main-thread executor.
                                    MelodyThreads.MainThread.executor.execute(
                                        DiagnosisDispatchRunnable(
                                            5,
                                            this,
                                            hearingEnhanceFreqPacketInfo
                                        )
                                    )
                                }
                            }
                            else -> return
                        }
                        Integer.toHexString(eventId)
                    }
                }
            }
            23 -> {
                // Encrypted DAO branch. The value must be a list, and a null value throws here.
                val repo = target as HearingEnhancementEncryptDao
                repo.run {
                    (value as List<Any?>).stream()
                        .map(MultiCaseFunction(12, this)).filter(EarphonePredicate(6))
                        .collect(Collectors.toList())
                        .let { list ->
                            val map: MutableMap<Any?, Any?> = ArrayMap()
                            // CallbackDispatcher(21, map) visits every kept element and fills the
                            // ArrayMap before anything is written.
                            list.forEach(
                                CallbackDispatcher(
                                    21,
                                    map
                                )
                            )
                            // insertAll receives a new ArrayList copy of the filtered list.
                            innerDao.insertAll(ArrayList(list) as List<HearingEnhancementEntity>)
                            // The map is consumed only after insertAll returns, so the per-entry
                            // work of DiagnosisCallbackConsumer(5, this) happens after the
                            // entities are stored.
                            map.forEach(DiagnosisCallbackConsumer(5, this))
                        }
                }
            }
            // Forwards the vocal-enhance value, possibly null, to the switch item.
            20 -> {
                (target as VocalEnhanceSwitchItem).onEarphoneDataChanged(value as VocalEnhanceVO?)
                return
            }
            21 -> {
                // Hands the click-to-photo state, possibly null, to the camera manager's static
                // handler together with the manager instance.
                CameraManager.onTakePhotoStateChanged(
                    target as CameraManager,
                    value as ClickTakePhotoVO?
                )
            }
            19 -> {
                // Events other than the device info (mapped to null) are not the manager's.
                val info = value as DeviceInfo? ?: return
                val zendeDexManager = target as ZendeDexManager
                // The manager's work runs on the common fork-join pool as DispatchRunnable 16, off
                // the delivering thread.
                ForkJoinPool.commonPool().execute(
                    DispatchRunnable(16, zendeDexManager, info)
                )
                return
            }
            18 -> {
                // The connection state is passed on as a nullable Int. Interpreting null is left
                // to the item's static handler.
                val headsetShootItem = target as HeadsetShootItem
                val state = value as Int?
                HeadsetShootItem.onConnectionStateChanged(headsetShootItem, state)
                return
            }
            16 -> {
                // Game-sound provider branch. A null event returns at once, and event ids other
                // than the three below fall through with no effect.
                val infoResult = value as BluetoothReceiveDTO<*>?
                val localGameSoundProvider = target as LocalGameSoundProvider
                if (infoResult == null) {
                    return
                }
                when (infoResult.eventId) {
                    1048576 -> {
                        // A payload that is not a SetCommandStateInfo ends the call here.
                        val stateInfo = infoResult.data as SetCommandStateInfo? ?: return
                        val responseCommand =
                            stateInfo.mResponseCommand and 0x8000.inv()
                        // Same bit-15 masking as kind 26, but the key is the address, an
                        // underscore and the decimal command. For example, response 0x8005 becomes
                        // 5, giving "<address>_5".
                        val setCommandFutureKey =
                            stateInfo.getAddress() + "_" + responseCommand
                        // Removing the entry means a duplicate response finds no future and
                        // returns. A future that is already done is not completed again.
                        val setCommandFuture =
                            localGameSoundProvider.typeFutures.remove(setCommandFutureKey)
                                as CompletableFuture<Any?>? ?: return
                        if (!setCommandFuture.isDone()) {
                            val status = EarphoneAddressStatus()
                            status.address = stateInfo.getAddress()
                            status.setCommandStatus = stateInfo.getSetStatus()
                            setCommandFuture.complete(status)
                        }
                    }
                    1048649 -> {
                        // Logged for every event with this id, before the payload is checked.
                        LogUtil2.debug("GameSoundRepository", "capability init complete")
                        val deviceInfo = infoResult.data as DeviceInfo?
                        if (deviceInfo != null && !EarphoneUtils.supportsCapability(303, deviceInfo.getCapability())) {
                            // Only devices whose capability set lacks 303 get DispatchRunnable 14,
                            // scheduled 600 ms later. Devices with it, or a null payload, stop
                            // after the log.
                            MelodyThreads.SchedulerHolder.scheduler.schedule(
                                DispatchRunnable(14, localGameSoundProvider, deviceInfo),
                                600,
                                TimeUnit.MILLISECONDS
                            )
                        }
                    }
                    1048673 -> {
                        // A null payload ends the call before any LiveData is created.
                        val deviceInfo = infoResult.data as DeviceInfo? ?: return
                        val deviceAddress = deviceInfo.getDeviceAddress()
                        (localGameSoundProvider.infoByAddress.computeIfAbsent(
                            deviceAddress,
                            TaggedFunction(28) as java.util.function.Function<in String, out LiveData<GameSoundInfo>>
                        ) as LatestValueLiveData<Any?>).update(deviceInfo.getGameSoundInfo())
                        // Logs the device lazily after the update.
                        LogUtil2.debugLazy("GameSoundRepository", ConnectionStateLogSupplier(1, deviceInfo))
                    }
                }
            }
            13 -> {
                val autoFirmwareUpdateItem = target as AutoFirmwareUpdateItem
                // Forwards the status string, possibly null, to the item's static handler along
                // with the item.
                val info = value as String?
                AutoFirmwareUpdateItem.onStatusChanged(autoFirmwareUpdateItem, info)
                return
            }
            14 -> {
                // This cast is non-null, so a null device value throws here.
                val effectiveValue = value as DeviceInfo2
                val dialogFragment = target as FirmwareUpgradeFragment
                // Updates while the fragment is not added are logged as a warning and dropped
                // before any field or view is touched.
                if (!dialogFragment.isAdded) {
                    LogUtil2.warn(
                        "FirmwareUpgradeFragment",
                        "onDeviceVersionChanged: fragment not added, ignore $effectiveValue"
                    )
                    return
                }
                LogUtil2.debugLazy(
                    "FirmwareUpgradeFragment",
                    DeviceLogSupplier(
                        effectiveValue,
                        1
                    )
                )
                // The previous device is kept to detect a change in connection. A first delivery,
                // with no previous device, counts as a change.
                val lastDeviceInfo: DeviceInfo2? = dialogFragment.mDevice
                dialogFragment.mDevice = effectiveValue
                dialogFragment.mSwitchView.setChecked(effectiveValue.isOtaAutoCheckOn())
                if (lastDeviceInfo == null || lastDeviceInfo.isConnected() != effectiveValue.isConnected()) {
                    // On becoming connected, mFirmware is cleared and the success flag reset, so
                    // any pending mNewFirmware later compares as different. The version tips are
                    // hidden and emptied.
                    if (effectiveValue.isConnected()) {
                        dialogFragment.mFirmware = null
                        dialogFragment.isUpgradeSuccess = false
                        LogUtil2.debug("FirmwareUpgradeFragment", "resetTips")
                        val versionTips = dialogFragment.mVersionTips
                        versionTips.setVisibility(View.GONE)
                        versionTips.setText("")
                    } else {
                        // On becoming disconnected during state 2 or 3, the fragment moves to
                        // state 4. If a view model exists, the repository is notified of the
                        // address, and then the error tips are shown.
                        val currentState = dialogFragment.mState
                        if (currentState == 2 || currentState == 3) {
                            dialogFragment.setCurrentState(4)
                            val viewModel = dialogFragment.mViewModel
                            if (viewModel != null) {
                                val address = dialogFragment.mDeviceAddress
                                LogUtil2.debugLazy(
                                    "FirmwareUpgradeViewModel",
                                    KeyedTaskSupplier(address, 23)
                                )
                                FirmwareRepository.getInstance().notifyUpgradeAddress(address)
                            }
                            dialogFragment.showErrorTips(2131821186)
                        }
                        // The keep-screen-on flag is removed on every transition to disconnected,
                        // whatever the state.
                        dialogFragment.removeKeepScreenOnFlag()
                    }
                }
                // After a successful upgrade, or while disconnected, the version text and the
                // state handling below are skipped.
                if (dialogFragment.isUpgradeSuccess || !effectiveValue.isConnected()) {
                    return
                }
                val versionString = FirmwareUpgradeFragment.buildVersionString(effectiveValue)
                // An empty version string leaves the current text unchanged.
                if (!TextUtils.isEmpty(versionString)) {
                    var versionText: String?
                    if (dialogFragment.mCanShowWarning == true) {
                        versionText =
                            if (dialogFragment.mState == 5 && !TextUtils.isEmpty(dialogFragment.mFoundVersion)) {
                                dialogFragment.mFoundVersion
                            } else {
                                versionString
                            }
                        dialogFragment.mCurrentVersion.setText(
                            dialogFragment.getString(
                                2131821178,
                                versionText
                            )
                        )
                    } else dialogFragment.mCurrentVersion.setText(versionString)
                }
                val firmwareUpgradeViewModel = dialogFragment.mViewModel
                // Null when there is no view model or the upgrade LiveData holds no value.
                val upgradeStateDTO: FirmwareUpgradeStateDTO? =
                    firmwareUpgradeViewModel?.let {
                        it.upgradeLiveData.value as FirmwareUpgradeStateDTO?
                    }

                var upgradeDoing: Boolean
                // upgradeDoing is true only when all of these hold: a state DTO exists, its finish
                // status is 0, its state is 1048584, the view model exists, and the static upgrade
                // status for this MAC address is 0. Any single failed check makes it false.
                if (upgradeStateDTO == null ||
                    !(upgradeStateDTO.getMUpgradeFinishStatus() == 0 && upgradeStateDTO.getMUpgradeState() == 1048584) || dialogFragment.mViewModel == null || FirmwareUpgradeViewModel.getUpgradeStatus(
                        effectiveValue.macAddress
                    ) != 0
                ) {
                    upgradeDoing = false
                } else {
                    upgradeDoing = true
                }
                LogUtil2.debugLazy(
                    "FirmwareUpgradeFragment",
                    LogMessageSupplier2(
                        dialogFragment,
                        upgradeDoing,
                        3
                    )
                )
                // State 5 or an upgrade in progress resets to state 0 and shows check-failed with
                // mNewFirmware.
                if (dialogFragment.mState == 5 || upgradeDoing) {
                    dialogFragment.setCurrentState(0)
                    dialogFragment.showCheckFailed(dialogFragment.mNewFirmware, false)
                } else if (effectiveValue.isVersionReceived()) {
                    val pendingFirmware = dialogFragment.mNewFirmware
                    if (pendingFirmware != null &&
                        !pendingFirmware.equals(dialogFragment.mFirmware)
                    ) {
                        dialogFragment.onFirmwareVersionFound(dialogFragment.mNewFirmware, false)
                    }
                }
            }
            10 -> {
                val connectionState = value as ConnectionStateSnapshot?
                val detailMainRecyclerViewManager = target as DetailMainRecyclerViewManager
                // Null snapshots are ignored. Non-null ones are posted to the main handler as
                // DispatchRunnable 10, so the manager is updated on the main thread even when
                // delivery happens elsewhere.
                connectionState?.run {
                    MelodyThreads.MainThread.mainHandler.post(
                        DispatchRunnable(
                            10, detailMainRecyclerViewManager, connectionState
                        )
                    )
                }
                return
            }
            7 -> {
                val bleStateChanged = value as Int?
                if (bleStateChanged == 2) {
                    val securePayPresenter = target as String
                    // EarphoneActionTask with mode 3 is scheduled to run 3 seconds later on the
                    // shared scheduler and is not cancelled here if the value changes in between.
                    MelodyThreads.SchedulerHolder.scheduler
                        .schedule(
                            EarphoneActionTask(securePayPresenter, 3),
                            3,
                            TimeUnit.SECONDS
                        )
                }
                return
            }
        }
    }
}
