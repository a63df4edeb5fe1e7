package app.devicecard

import app.async.LiveDataHelper.postValueOnMainThread
import app.action.MultiCaseFunction
import app.action.ResultConsumer
import app.async.LiveDataHelper
import app.async.MelodyThreads
import app.bluetooth.CallbackDispatcher
import app.bluetooth8.CrcUtil
import app.callback2.ResultDispatcher
import app.callbacks.KeyedTaskSupplier
import app.callbacks.TaggedFunction
import app.callbacks3.EarphonePredicate
import app.callbacks3.LogMessageSupplier2
import app.control.EarControlFragment
import app.control.EarControlLogSupplier
import app.control.IntPair
import app.control.NeckEarControlFragment
import app.debug.messages.ActionRunnable
import app.debug.messages.ToggleLogSupplier
import app.detail.ConnectionStateSnapshot
import app.detail.DetailMainRecyclerViewManager
import app.device.DeviceInfo2
import app.device.sync.TriangleUtils
import app.devicecard4.WhitelistRepository
import app.earphone.model.EarphoneConnectionInfo
import app.firmware.FirmwareRepository
import app.firmware.InfoResultCallback
import app.firmware.upgrade.DispatchTask
import app.firmware.upgrade.FirmwareUpgradeFragment
import app.firmware.upgrade.LogSupplier
import app.gamesound.GameSoundInfoHolder
import gamesound2.LocalGameSoundProvider
import app.guide.sound.PlaybackCallback
import app.hearing.HearingDataTask
import voiceassist.LogMessageSupplier
import app.qualifier.AcLog
import app.scheduled.PayActionTask
import app.settings.resource.DeviceState
import zendedex.ZendeDexManager
import app.tasks.DispatchRunnable
import app.util.SharedUtils
import app.vocalenhance.VocalEnhanceVO
import app.worker.BackgroundTask
import androidx.collection.ArrayMap
import com.oplus.melody.MelodyApplication
import com.oplus.melody.alive.component.clicktakephoto.CameraManager
import com.oplus.melody.alive.component.clicktakephoto.ClickTakePhotoVO
import com.oplus.melody.alive.component.health.module.MelodyInfoModule
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.btsdk.api.data.HearingEnhanceEarScanStatusInfo
import com.oplus.melody.btsdk.api.data.HearingEnhanceFreqPacketInfo
import com.oplus.melody.btsdk.api.data.HearingEnhancementEarScanResult
import com.oplus.melody.btsdk.api.data.HearingEnhancementInfo
import com.oplus.melody.btsdk.api.data.HearingStatusInfo
import com.oplus.melody.btsdk.api.data.SetCommandStateInfo
import com.oplus.melody.btsdk.api.data.ZenModeFileInformation
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager
import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.DispatchRunnable as DiagnosisDispatchRunnable
import com.oplus.melody.diagnosis.manual.lightcheck.DiagnosisCallbackConsumer
import com.oplus.melody.diagnosis.manual.miccheck.MicDispatchConsumer
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO
import com.oplus.melody.model.db.EncryptedEquipmentMapper
import com.oplus.melody.model.db.HearingEnhancementEncryptDao
import com.oplus.melody.model.db.HearingEnhancementEntity
import com.oplus.melody.model.db.MelodyEquipmentEncryptDao
import com.oplus.melody.model.db.MelodyEquipmentEntity2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.model.repository.earphone.NoiseReductionSetting
import com.oplus.melody.model.repository.firmware.FirmwareUpgradeStateDTO
import com.oplus.melody.model.repository.hearingenhance.EarScanLogSupplier
import com.oplus.melody.model.repository.hearingenhance.EarScanResultDTO
import com.oplus.melody.model.repository.hearingenhance.EarScanStatusDTO
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceRepository
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository2
import com.oplus.melody.model.repository.hearingenhance.HearingEventLogSupplier
import com.oplus.melody.model.repository.hearingenhance.HearingStatusDTO
import com.oplus.melody.model.repository.hearingenhance.IndexedMapFunction
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository
import com.oplus.melody.model.repository.zenmode.ZenModeEntity
import com.oplus.melody.model.repository.zenmode.ZenModeRepository2
import com.oplus.melody.model.repository.zenmode.ZenModeValueFunction
import com.oplus.melody.model.scan.ScanManager
import com.oplus.melody.model.zipdata.MelodyResourceDO
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepositoryServerImpl
import com.oplus.melody.ui.component.control.EarControlState
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.AutoFirmwareUpdateItem
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.FirmwareUpgradeViewModel
import com.oplus.melody.ui.component.detail.camera.HeadsetShootItem
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesConnectItem
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesManagerItem
import com.oplus.melody.ui.component.detail.opsreduction.OpsReductionVO
import com.oplus.melody.ui.component.detail.opsreduction.buttonseekbar.NoiseReductionButtonSeekBarView
import com.oplus.melody.ui.component.detail.personalnoise.PersonalNoiseDialogFragment
import com.oplus.melody.ui.component.detail.spatialaudio.SpatialAudioItem
import com.oplus.melody.ui.component.detail.spinehealth.SpineHealthItem
import com.oplus.melody.ui.component.detail.vocalenhance.VocalEnhanceSwitchItem
import com.platform.usercenter.basic.core.mvvm.CoreResponse
import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolNoTokenHandle
import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolTokenHandleParse
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.media3.session.O0_2
import android.net.Uri
import android.os.Parcelable
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.Optional
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import java.util.stream.Collectors

/**
 * Shared observer that forwards a changed value to the handler selected by [kind],
 * passing [target] as the object that owns the handler.
 */
class ObserverDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) : Observer<Any?> {

    @Suppress("UNCHECKED_CAST", "FunctionName")
    override fun onChanged(value: Any?) {
        // Each kind fixes the target and value types. A target or value of the wrong type throws
        // ClassCastException at its cast.
        when (kind) {

            28 -> {
                // The cast is to a non-null Boolean, so a null value throws. Only false posts the
                // task.
                val v = value as Boolean
                val parent = target as ScanManager
                if (!v) {
                    MelodyThreads.MainThread.executor.execute(DispatchTask(18, parent))
                }
            }

            27 -> {
                val repo = target as ZenModeRepository2
                val value0 = value as BluetoothReceiveDTO<*>?
                repo.run {
                    if (value0 != null) {
                        val type = value0.eventId
                        when (type) {
                            1048592 -> {
                                val deviceInfo: Parcelable? = value0.data
                                if (deviceInfo is DeviceInfo) {
                                    // Any connect state other than 2 resets zen mode for that
                                    // address.
                                    if (deviceInfo.deviceConnectState != 2) {
                                        resetZenMode(
                                            deviceInfo.deviceAddress,
                                            "EVENT_ID_BT_CONNECTION_STATE"
                                        )
                                    }
                                }
                            }
                            1048627 -> {
                                val deviceInfo: Parcelable? = value0.data
                                if (deviceInfo is DeviceInfo) {
                                    val currentValue =
                                        "EVENT_ID_BT_GET_ZEN_MODE_SWITCH_STATUS_" + deviceInfo.zenModeSwitchStatus
                                    val address = deviceInfo.deviceAddress
                                    // A non-zero switch status fetches the zen mode info and zero
                                    // resets it. Both paths carry a label that ends in the
                                    // received status.
                                    if (deviceInfo.zenModeSwitchStatus != 0) {
                                        requestZenModeInfo(address).whenComplete(
                                            InfoResultCallback(
                                                repo, address, currentValue
                                            )
                                        )
                                    } else {
                                        resetZenMode(address, currentValue)
                                    }
                                }
                            }
                            1048628 -> {
                                val zenModeFileInformation: Parcelable? = value0.data
                                if (zenModeFileInformation is ZenModeFileInformation) {
                                    val zenModeEntity = ZenModeEntity()
                                    // The entity is posted once all three fields are set, so
                                    // observers never see it half-filled.
                                    zenModeEntity.setFileId(zenModeFileInformation.fileId)
                                    zenModeEntity.setFileName(zenModeFileInformation.fileName)
                                    zenModeEntity.setFileWell(zenModeFileInformation.isFileWell)
                                    fileInfoLiveData.update(zenModeEntity)
                                }
                            }
                            1048649 -> {
                                val deviceInfo: Parcelable? = value0.data
                                if (deviceInfo is DeviceInfo) {
                                    val whitelistConfigDTO =
                                        WhitelistRepository.getInstance().getConfigById(
                                            deviceInfo.productId,
                                            deviceInfo.getDeviceName()
                                        )
                                    // Any null along the chain (no config, or either mapping
                                    // yields null) gives 0. So only a config whose mapped value is
                                    // exactly 2 reaches prepareResource.
                                    val zenModel =
                                        Optional.ofNullable(whitelistConfigDTO)
                                            .map(ZenModeValueFunction(7))
                                            .map(IndexedMapFunction(6))
                                            .orElse(0) as Int
                                    if (zenModel == 2) {
                                        val address = deviceInfo.deviceAddress
                                        // whitelistConfigDTO is never null here, because a null
                                        // config would have produced 0 above.
                                        val string = whitelistConfigDTO.getId()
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
                        // Unknown event ids return in the else branch before this line, so only
                        // handled events reach it.
                        Integer.toHexString(type)
                    }
                }
            }

            26 -> {
                val repo = target as HearingEnhancementRepository2
                val value0 = value as BluetoothReceiveDTO<*>?
                repo.run {
                    if (value0 != null) {
                        val resInfo = value0
                        val eventId = resInfo.eventId
                        when (eventId) {
                            1048576 -> {
                                val setResultInfo = resInfo.data as SetCommandStateInfo?
                                if (setResultInfo != null) {
                                    // Bit 0x8000 is cleared before the lookup, so a response
                                    // command with that bit set resolves the same future as one
                                    // without it: 0x8005 and 0x0005 both become 0x0005.
                                    val responseCommand = setResultInfo.mResponseCommand and 0x8000.inv()
                                    // remove() takes the future out of the map, so a repeated
                                    // response for the same command and address finds nothing and
                                    // completes nothing.
                                    val future =
                                        setCommandFutures.remove(
                                            HearingEnhanceRepository.buildKey(
                                                responseCommand,
                                                setResultInfo.getAddress()
                                            )
                                        ) as CompletableFuture<Any?>?
                                    if (future != null && !future.isDone()) {
                                        val data = EarphoneAddressStatus()
                                        data.setAddress(setResultInfo.getAddress())
                                        data.setSetCommandStatus(setResultInfo.getSetStatus())
                                        future.complete(data)
                                    }
                                }
                            }
                            1048621 -> {
                                val deviceInfo = resInfo.data as HearingStatusInfo?
                                LogUtil2.debugLazy(
                                    "HearingEnhancementRepository",
                                    HearingEventLogSupplier(0, deviceInfo)
                                )
                                if (deviceInfo != null) {
                                    val hearingStatusDTO = HearingStatusDTO()
                                    hearingStatusDTO.setAddress(deviceInfo.getAddress())
                                    hearingStatusDTO.setHearingType(deviceInfo.getHearingType())
                                    hearingStatusDTO.setStatus(deviceInfo.getStatus())
                                    // postValue delivers on the main thread later, so rapid events
                                    // may be merged into the last value.
                                    hearingStatusLiveData.postValueOnMainThread(hearingStatusDTO)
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
                                if (hearingEnhanceFreqPacketInfo != null &&
                                    !hearingEnhanceFreqPacketInfo.getFreqPackets().isEmpty()
                                ) {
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
                                            // Packets are keyed by uid, so a later complete packet
                                            // with the same uid replaces an earlier one.
                                            dataMap.put(packet.getUid(), hearingEnhanceDataDTO)
                                        }
                                    }
                                    if (LogUtil2.isDebugEnabled()) {
                                        LogUtil2.debug(
                                            "HearingEnhancementRepository",
                                            "EVENT_ID_BT_HEARING_ENHANCE_FREQ_PARAMS, dataMap: $dataMap"
                                        )
                                    }
                                    // The map is posted even when every packet was null or
                                    // incomplete, so observers can receive an empty map.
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
                                if (hearingEnhancementInfo == null) {
                                    LogUtil2.error(
                                        "HearingEnhancementRepository",
                                        "EVENT_ID_BT_HEARING_ENHANCE_DATA, hearingEnhancementInfo is null"
                                    )
                                    // A null payload is logged as an error and nothing is
                                    // dispatched.
                                    return
                                }
                                MelodyThreads.MainThread.executor.execute(
                                    HearingDataTask(
                                        7,
                                        repo,
                                        hearingEnhancementInfo
                                    )
                                )
                            }
                            1048624 -> {
                                val earRestoreDataInfo = resInfo.data as DeviceInfo?
                                if (earRestoreDataInfo != null) {
                                    if (LogUtil2.isDebugEnabled()) {
                                        LogUtil2.debug(
                                            "HearingEnhancementRepository",
                                            "EVENT_ID_BT_EAR_RESTORE_DATA_INFO ${LogUtil2.maskAddress(earRestoreDataInfo.getDeviceAddress())} infoList: " + earRestoreDataInfo.getEarRestoreDataInfoList()
                                        )
                                    }
                                    // The restore list is published before currentUsageEntity is
                                    // checked, so observers get it even when the method returns
                                    // below.
                                    earRestoreDataList.update(earRestoreDataInfo.getEarRestoreDataInfoList())
                                    val value = currentUsageEntity.value
                                    if (value == null) {
                                        LogUtil2.debug(
                                            "HearingEnhancementRepository",
                                            "EVENT_ID_BT_EAR_RESTORE_DATA_INFO currentUsageEntity is null when receive restore data"
                                        )
                                        return
                                    }
                                    val newHearingEnhancementEntity =
                                        BtEventData.copyOf(
                                            value,
                                            HearingEnhancementEntity::class.java
                                        )
                                    // The copy, the restore info and the current entity all go to
                                    // the main thread together. Nothing after this point runs on
                                    // the observer's thread.
                                    MelodyThreads.MainThread.executor.execute(
                                        O0_2(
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
                                val hearingEnhanceEarScanStatusInfo =
                                    resInfo.data as HearingEnhanceEarScanStatusInfo?
                                LogUtil2.debugLazy(
                                    "HearingEnhancementRepository",
                                    HearingEventLogSupplier(1, hearingEnhanceEarScanStatusInfo)
                                )
                                if (hearingEnhanceEarScanStatusInfo != null) {
                                    val earScanStatusDTO = EarScanStatusDTO()
                                    earScanStatusDTO.setAddress(hearingEnhanceEarScanStatusInfo.address)
                                    earScanStatusDTO.setHearingType(
                                        hearingEnhanceEarScanStatusInfo.hearingType
                                    )
                                    earScanStatusDTO.setStatus(hearingEnhanceEarScanStatusInfo.status)
                                    // Same postValue path as the hearing status: rapid updates may
                                    // be merged into the latest value.
                                    earScanStatusLiveData.postValueOnMainThread(earScanStatusDTO)
                                }
                            }
                            1048645 -> {
                                val earScanResultInfo = resInfo.data as HearingEnhancementEarScanResult?
                                LogUtil2.debugLazy(
                                    "HearingEnhancementRepository",
                                    EarScanLogSupplier(earScanResultInfo, 0)
                                )
                                if (earScanResultInfo != null) {
                                    val earScanResultDTO = EarScanResultDTO()
                                    earScanResultDTO.setAddress(earScanResultInfo.address)
                                    earScanResultDTO.setAction(earScanResultInfo.action)
                                    earScanResultDTO.setUniqueId(earScanResultInfo.uniqueId)
                                    earScanResultDTO.setResultData(earScanResultInfo.resultData)
                                    // A null scan result is only logged. Nothing is posted.
                                    earScanResultLiveData.postValueOnMainThread(earScanResultDTO)
                                }
                            }
                            1048646 -> {
                                val earScanResultInfo = resInfo.data as HearingEnhancementEarScanResult?
                                LogUtil2.debugLazy(
                                    "HearingEnhancementRepository",
                                    HearingEventLogSupplier(2, earScanResultInfo)
                                )
                                if (earScanResultInfo != null) {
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
                                // An info with an empty packet list is only logged. Nothing is
                                // dispatched.
                                if (hearingEnhanceFreqPacketInfo != null && !hearingEnhanceFreqPacketInfo.getFreqPackets()
                                        .isEmpty()
                                ) {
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
            25 -> {
                val repo = target as EarphoneRepository
                repo.run {
                    (value as List<MelodyEquipmentEntity2>).forEach { newEntity ->
                        val key = newEntity.getMacAddress()
                        val map = DeviceInfoManager.Holder.INSTANCE.getDeviceInfo(key)
                        // A cached colorId of -1 is filled in from the entity. Any other cached
                        // colorId is kept.
                        if (map != null && map.getColorId() == -1) {
                            map.setColorId(newEntity.getColorId())
                        }
                        // put() returns the previous entity for the address. null means this
                        // address is new, and an equal entity counts as no change.
                        val result2 = setEntityMap.put(key, newEntity)
                        // Change handling runs only when the product key passes the CRC check and
                        // the entity differs from the stored one.
                        if (CrcUtil.isSupported(SharedUtils.toProductKey(newEntity.getProductId())) && result2 != newEntity) {
                            onEquipmentChanged(key)
                            // Only a first-time address is added to the three address maps. A
                            // changed entity for a known address only triggers onEquipmentChanged.
                            if (result2 == null) {
                                LiveDataHelper.putKey(registeredAddresses, key, key)
                                LiveDataHelper.putKey(trackedAddresses, key, key)
                                LiveDataHelper.putKey(observedAddresses, key, key)
                            }
                        }
                    }
                    // The refresh runs once after the whole list, and it also runs for an empty
                    // list.
                    PersonalDressRepository.getInstance()
                        .refresh()
                }
            }
            24 -> {
                val repo = target as MelodyEquipmentEncryptDao
                repo.run {
                    // The start time is taken before mapping and inserting and handed to the log
                    // supplier, so the log covers the whole batch.
                    val tm: Long = SystemClock.uptimeMillis()
                    val list =
                        (value as List<MelodyEquipmentEntity2>).stream()
                            .map(EncryptedEquipmentMapper(this)).filter(EarphonePredicate(this))
                            .collect(Collectors.toList())
                    // Entities that fail the predicate are dropped before the insert. An empty
                    // list is still passed to insertAll.
                    innerDao.insertAll(list)
                    LogUtil2.debugLazy(
                        "MelodyEquipmentEncryptDao",
                        LogMessageSupplier(
                            value,
                            tm,
                            1
                        )
                    )
                }
            }
            23 -> {
                val repo = target as HearingEnhancementEncryptDao
                repo.run {
                    (value as List<Any?>).stream()
                        .map(MultiCaseFunction(12, this)).filter(EarphonePredicate(6))
                        .collect(Collectors.toList())
                        .let { list ->
                            val map: MutableMap<Any?, Any?> = ArrayMap()
                            list.forEach(
                                CallbackDispatcher(
                                    21,
                                    map
                                )
                            )
                            // The insert gets a new ArrayList built from the collected list.
                            val list1 = ArrayList(list)
                            innerDao.insertAll(list1)
                            map.forEach(DiagnosisCallbackConsumer(5, this))
                        }
                }
            }
            22 -> {
                MelodyInfoModule.onHealthInfoChanged(
                    target as MelodyInfoModule,
                    value as EarphoneConnectionInfo?
                )
            }
            21 -> {
                CameraManager.onTakePhotoStateChanged(
                    target as CameraManager,
                    value as ClickTakePhotoVO?
                )
            }
            20 -> {
                (target as VocalEnhanceSwitchItem).onEarphoneDataChanged(value as VocalEnhanceVO?)
                return
            }
            19 -> {
                val info = value as DeviceInfo?
                val zendeDexManager = target as ZendeDexManager
                // The work runs on the common ForkJoinPool, not on the observer's thread.
                ForkJoinPool.commonPool().execute(
                    DispatchRunnable(16, zendeDexManager, info)
                )
                return
            }
            18 -> {
                val headsetShootItem = target as HeadsetShootItem
                val state = value as Int?
                HeadsetShootItem.onConnectionStateChanged(headsetShootItem, state)
                return
            }
            17 -> {
                val spineHealthItem = target as SpineHealthItem
                val state = value as Int?
                SpineHealthItem.onConnectionStateChanged(spineHealthItem, state)
                return
            }
            16 -> {
                val infoResult = value as BluetoothReceiveDTO<*>?
                val localGameSoundProvider = target as LocalGameSoundProvider
                if (infoResult == null) {
                    return
                }
                // Event ids not listed here are ignored.
                when (infoResult.eventId) {
                    1048576 -> {
                        val stateInfo = infoResult.data as SetCommandStateInfo? ?: return
                        // Same masking as the hearing repository: bit 0x8000 is cleared, so the
                        // key for address "X" and response 0x8005 is "X_5".
                        val responseCommand =
                            stateInfo.mResponseCommand and 0x8000.inv()
                        val setCommandFutureKey =
                            stateInfo.getAddress() + "_" + responseCommand
                        // A missing key returns at once. Removing the entry means a second
                        // response with the same key is ignored.
                        val setCommandFuture =
                            localGameSoundProvider.typeFutures.remove(setCommandFutureKey)
                                as CompletableFuture<Any?>? ?: return
                        // A future that is already done is left as it is, and this response's
                        // status is dropped.
                        if (!setCommandFuture.isDone()) {
                            val status = EarphoneAddressStatus()
                            status.setAddress(stateInfo.getAddress())
                            status.setSetCommandStatus(stateInfo.getSetStatus())
                            setCommandFuture.complete(status)
                        }
                    }
                    1048649 -> {
                        LogUtil2.debug("GameSoundRepository", "capability init complete")
                        val deviceInfo = infoResult.data as DeviceInfo?
                        if (deviceInfo != null && !EarphoneUtils.supportsCapability(303, deviceInfo.getCapability())) {
                            MelodyThreads.SchedulerHolder.scheduler.schedule(
                                DispatchRunnable(14, localGameSoundProvider, deviceInfo),
                                600,
                                TimeUnit.MILLISECONDS
                            )
                        }
                    }
                    1048673 -> {
                        // An event without a DeviceInfo returns before the map is touched.
                        val deviceInfo = infoResult.data as DeviceInfo? ?: return
                        val deviceAddress = deviceInfo.getDeviceAddress()
                        (localGameSoundProvider.gameSoundStates.computeIfAbsent(
                            deviceAddress,
                            TaggedFunction(28)
                        ) as GameSoundInfoHolder).setInfo(deviceInfo.getGameSoundInfo())
                        LogUtil2.debugLazy("GameSoundRepository", ConnectionStateLogSupplier(1, deviceInfo))
                    }
                }
            }
            15 -> {
                val zendeDexItem = target as SpatialAudioItem
                SpatialAudioItem.setDeviceInfo(zendeDexItem, value as DeviceInfo2?)
                return
            }
            14 -> {
                val effectiveValue = value as DeviceInfo2
                val dialogFragment = target as FirmwareUpgradeFragment
                // Updates that arrive while the fragment is not added are logged and dropped,
                // before any view is touched.
                if (!dialogFragment.isAdded) {
                    LogUtil2.warn(
                        "FirmwareUpgradeFragment",
                        "onDeviceVersionChanged: fragment not added, ignore $effectiveValue"
                    )
                    return
                }
                LogUtil2.debugLazy(
                    "FirmwareUpgradeFragment",
                    LogSupplier(
                        effectiveValue,
                        1
                    )
                )
                // The previous device is read before it is overwritten. A null previous value
                // counts as a connection change, so the first update always runs one of the two
                // branches below.
                val lastDeviceInfo: DeviceInfo2? = dialogFragment.device
                dialogFragment.device = effectiveValue
                dialogFragment.mSwitchView.setChecked(effectiveValue.isOtaAutoCheckOn())
                if (lastDeviceInfo == null || lastDeviceInfo.isConnected() != effectiveValue.isConnected()) {
                    if (effectiveValue.isConnected()) {
                        dialogFragment.firmware = null
                        dialogFragment.upgradeDone = false
                        LogUtil2.debug("FirmwareUpgradeFragment", "resetTips")
                        val versionTips = dialogFragment.mVersionTips
                        versionTips.setVisibility(View.GONE)
                        versionTips.setText("")
                    } else {
                        val currentState = dialogFragment.state
                        // Only a disconnect during state 2 or 3 moves to state 4 and shows the
                        // error tip. Other states just clear the keep-screen-on flag.
                        if (currentState == 2 || currentState == 3) {
                            dialogFragment.setCurrentState(4)
                            val viewModel = dialogFragment.viewModel
                            if (viewModel != null) {
                                val address = dialogFragment.deviceAddress
                                LogUtil2.debugLazy(
                                    "FirmwareUpgradeViewModel",
                                    KeyedTaskSupplier(address, 23)
                                )
                                FirmwareRepository.getInstance().notifyUpgradeAddress(address)
                            }
                            dialogFragment.showErrorTips(2131821186)
                        }
                        dialogFragment.clearKeepScreenOnFlag()
                    }
                }
                // After a finished upgrade, or while disconnected, the version text and state
                // below are left unchanged.
                if (dialogFragment.upgradeDone || !effectiveValue.isConnected()) {
                    return
                }
                val versionString = FirmwareUpgradeFragment.buildVersionString(effectiveValue)
                if (!TextUtils.isEmpty(versionString)) {
                    var versionText: String?
                    if (dialogFragment.attentionShown == true) {
                        versionText =
                            if (dialogFragment.state == 5 && !TextUtils.isEmpty(dialogFragment.newVersionText)) {
                                dialogFragment.newVersionText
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
                val firmwareUpgradeViewModel = dialogFragment.updateViewModel
                val upgradeStateDTO: FirmwareUpgradeStateDTO? =
                    firmwareUpgradeViewModel?.let {
                        it.liveData?.value as FirmwareUpgradeStateDTO?
                    }

                var upgradeDoing: Boolean
                // upgradeDoing is true only when all of these hold: the DTO exists, the finish
                // status is 0, the state is 1048584, viewModel is set, and the upgrade status for
                // this MAC is 0.
                if (upgradeStateDTO == null ||
                    !(upgradeStateDTO.getMUpgradeFinishStatus() == 0 && upgradeStateDTO.getMUpgradeState() == 1048584) || dialogFragment.viewModel == null || FirmwareUpgradeViewModel.getUpgradeStatus(
                        effectiveValue.getMacAddress()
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
                // In state 5, or while an upgrade is in progress, the fragment drops back to state
                // 0 and reports a failed check.
                if (dialogFragment.state == 5 || upgradeDoing) {
                    dialogFragment.setCurrentState(0)
                    dialogFragment.showCheckFailed(dialogFragment.pendingFirmware, false)
                } else if (effectiveValue.isVersionReceived()) {
                    val pendingFirmware = dialogFragment.pendingFirmware
                    // The pending firmware is announced only when it differs from the current one,
                    // so an unchanged version does not trigger it again.
                    if (pendingFirmware != null &&
                        !pendingFirmware.equals(dialogFragment.firmware)
                    ) {
                        dialogFragment.onFirmwareVersionFound(dialogFragment.pendingFirmware, false)
                    }
                }
            }
            13 -> {
                val autoFirmwareUpdateItem = target as AutoFirmwareUpdateItem
                val info = value as String?
                AutoFirmwareUpdateItem.onStatusChanged(autoFirmwareUpdateItem, info)
                return
            }
            12 -> {
                val baseProtocolHandle: BaseProtocolTokenHandleParse<*> =
                    target as BaseProtocolTokenHandleParse<*>
                val coreResponse = value as CoreResponse<*>?
                BaseProtocolTokenHandleParse.b(baseProtocolHandle, coreResponse)
                return
            }
            11 -> {
                val baseProtocolHandle: BaseProtocolNoTokenHandle<*> =
                    target as BaseProtocolNoTokenHandle<*>
                val coreResponse = value as CoreResponse<*>?
                BaseProtocolNoTokenHandle.b(baseProtocolHandle, coreResponse)
                return
            }
            10 -> {
                val connectionState = value as ConnectionStateSnapshot?
                val detailMainRecyclerViewManager = target as DetailMainRecyclerViewManager
                connectionState?.run {
                    // A null snapshot posts nothing. Otherwise the work is posted to the
                    // main-thread handler.
                    MelodyThreads.MainThread.executor.handler.post(
                        DispatchRunnable(
                            10, detailMainRecyclerViewManager, connectionState
                        )
                    )
                }
                return
            }
            9 -> {
                val dolbyAtmosChanged = value as Boolean
                LogUtil2.debugLazy(
                    "MelodyApplication",
                    ToggleLogSupplier(10, dolbyAtmosChanged)
                )
                // True runs the action off the main thread and delivers its result on the main
                // callback executor. False only starts a background task.
                if (dolbyAtmosChanged) {
                    val application: MelodyApplication = target as MelodyApplication
                    CompletableFuture.runAsync(ActionRunnable(22, application))
                        .whenCompleteAsync(
                            ResultConsumer(
                                11,
                                ResultDispatcher(4, application)
                            ), MelodyThreads.MainThread.callbackExecutor
                        )
                } else {
                    ForkJoinPool.commonPool()
                        .execute(BackgroundTask(2))
                }
                return
            }
            8 -> {
                val status = value as Int
                (target as PlaybackCallback)
                    .onStatus(status)
                return
            }
            7 -> {
                val bleStateChanged = value as Int?
                if (bleStateChanged == 2) {
                    // Here the target is a String, which is passed on to the task.
                    val securePayPresenter = target as String
                    MelodyThreads.SchedulerHolder.scheduler
                        .schedule(
                            PayActionTask(securePayPresenter, 3),
                            3,
                            TimeUnit.SECONDS
                        )
                }
                return
            }
            6 -> {
                val opsReductionVO = value as OpsReductionVO
                val noiseReductionButtonSeekBarView = target as NoiseReductionButtonSeekBarView
                if (LogUtil2.isDebugEnabled()) {
                    LogUtil2.verbose(
                        "NoiseReductionButtonSeekBarView",
                        "onEarphoneDataChanged opsReductionVO = $opsReductionVO"
                    )
                }
                val currentNoiseReductionModeIndex: Int =
                    opsReductionVO.getCurrentNoiseReductionModeIndex()
                noiseReductionButtonSeekBarView.switchNoiseReductionInfo =
                    opsReductionVO.getSwitchNoiseReductionInfo()
                // A negative mode index keeps the previous noiseReductionSetting, while the switch
                // info above is always replaced.
                if (currentNoiseReductionModeIndex >= 0) {
                    val opsReduction = NoiseReductionSetting()
                    opsReduction.setType(1)
                    opsReduction
                        .setCurrentNoiseReductionModeValue(
                            opsReductionVO.getCurrentNoiseReductionModeIndex(), true
                        )
                    noiseReductionButtonSeekBarView.noiseReductionSetting = opsReduction
                }
                // The view is enabled only when the connection state is 2.
                noiseReductionButtonSeekBarView.setDisabled(
                    opsReductionVO.getConnectionState() !=
                            2
                )
                noiseReductionButtonSeekBarView.updateView()
                return
            }
            5 -> {
                val deviceObserver = value as DeviceState?
                target as NeckEarControlFragment
                if (deviceObserver == null) {
                    return
                }
                val fragment = target as NeckEarControlFragment
                fragment.resourceLoader = deviceObserver
                val originIcon: File? = AcLog.findResourceFile(
                    fragment.context,
                    deviceObserver.getDetailImageRes(),
                    deviceObserver.getRootPath()
                )
                fragment.lottieResources = deviceObserver.getLottieRes()
                // A selectedState of -1 takes its defaults from the first control entry of the
                // matched config. A null config, null function or empty list leaves -1 in place.
                if (fragment.selectedState == -1) {
                    val config = WhitelistRepository.getInstance().matchConfig(
                        fragment.productId,
                        fragment.deviceName
                    )
                    if (config != null) {
                        val func = config.getFunction()
                        if (func != null) {
                            val appleControl =
                                func.getControl()
                            if (appleControl != null && appleControl.size > 0) {
                                fragment.pendingIndex = appleControl[0].getButton()
                                fragment.selectedState = appleControl[0].getAction()
                            }
                        }
                    }
                }
                var index: Int = fragment.pendingIndex
                var action: Int = fragment.selectedState
                // A current button action from the view model overrides the pending index and the
                // selected state.
                val latestStateResult: IntPair? = fragment.viewModel.buttonAction.value
                if (latestStateResult != null) {
                    index = latestStateResult.first
                    action = latestStateResult.second
                }
                if (!fragment.showResource(
                        fragment.findResource(
                            index, deviceObserver.getRootPath(), action, fragment.lottieResources
                        )
                    )
                ) {
                    // If the resource cannot be shown and no detail image file is found, the views
                    // keep whatever visibility they had.
                    if (originIcon != null) {
                        fragment.icon.setImageURI(Uri.fromFile(originIcon))
                        fragment.icon.setVisibility(View.VISIBLE)
                        fragment.animation.setVisibility(View.GONE)
                    }
                } else {
                    fragment.icon.setVisibility(View.GONE)
                }
                return
            }

            4 -> {
                val state = value as EarControlState?
                (target as MutableLiveData<EarControlState?>).setValue(state)
                LogUtil2.debugLazy(
                    "EarControlViewModel",
                    EarControlLogSupplier(state, 1)
                )
                return
            }
            3 -> {
                val intPair = value as IntPair
                val fragment = target as EarControlFragment
                val resourceLoader = fragment.resourceLoader
                // Without a resource loader the icons are left as they are.
                if (resourceLoader != null) {
                    val leftResource: MelodyResourceDO? = fragment.findResource(
                        intPair.first, resourceLoader.getRootPath(), intPair.second,
                        fragment.leftResources
                    )
                    val rightResource: MelodyResourceDO? = fragment.findResource(
                        intPair.first, resourceLoader.getRootPath(), intPair.second,
                        fragment.rightResources
                    )
                    // Both icons are hidden only when updateResources returns true.
                    if (fragment.updateResources(leftResource, rightResource)) {
                        fragment.leftIcon.setVisibility(View.GONE)
                        fragment.rightIcon.setVisibility(View.GONE)
                    }
                }
                return
            }
            2 -> {
                val `object` = value as DeviceInfo2?
                val manager = target as MultiDevicesManagerItem
                MultiDevicesManagerItem.updateDeviceConnectState(manager, `object`)
                return
            }
            1 -> {
                val `object` = value as Int
                val manager = target as MultiDevicesConnectItem
                MultiDevicesConnectItem.onConnectStateChanged(manager, `object`)
                return
            }
            0 -> {
                val exist = value as Boolean
                LogUtil2.debugLazy(
                    "TriangleMyDeviceRepository",
                    ToggleLogSupplier(6, exist)
                )
                val repository = target as TriangleMyDeviceRepositoryServerImpl
                // A false value does nothing beyond logging.
                if (exist) {
                    // The service proxy is set before the init task is submitted to the common
                    // pool.
                    repository.serviceProxy = TriangleUtils.Holder.instance
                    ForkJoinPool.commonPool()
                        .execute(TriangleInitTask(repository, 0))
                    // A SecurityException from the first registration skips the second one. Both
                    // failures are only logged.
                    try {
                        IntentUtil.registerContentObserver(
                            AppContext.context,
                            repository.pairedDeviceUri, MyDeviceEventObserver(repository)
                        )
                        IntentUtil.registerContentObserver(
                            AppContext.context,
                            repository.myDeviceEventUri, PrivacyEventObserver(repository)
                        )
                    } catch (throwable: SecurityException) {
                        LogUtil2.logException(
                            "TriangleMyDeviceRepository", "observerProvider", throwable
                        )
                    }
                }
                return
            }
            else -> {
                // Any kind not listed above, including negative ones, is handled as a
                // PersonalNoiseDialogFragment with an Int state, and any state other than 2
                // dismisses it.
                val state = value as Int
                val dialog = target as PersonalNoiseDialogFragment
                // A state of 2 keeps the dialog open.
                if (state != 2) {
                    dialog.dismiss()
                }
            }
        }
    }
}
