/*
 * Receives Bluetooth events from the earbuds and turns them into log-collection progress and
 * debug-feature settings, which are published as live data and served to remote clients through
 * handleMessage. filterBluetoothData dispatches each event by its id. Feature reports update a
 * per-address map of feature infos, while data events fill the shared CollectLogsCache and the
 * mutable collectLogsDTO. Finish or disconnect events call finishCollect, which saves the buffer
 * to a file and then either packs the logs or hands over to the other side. startTransfer and
 * sendFeatureInfo return timeout futures that later incoming events complete, and a 30-second
 * timer forces a stop if no accepted data arrives.
 */
package collectlogs

import com.oplus.melody.common.data.BtEventData
import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.os.Message
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.async.ErrorFactory
import app.async.LiveDataHelper
import app.async.MelodyThreads
import app.async.MessengerServerHelper
import app.async.TimeoutFuture
import app.bluetooth.BluetoothController
import app.bluetooth6.BtServiceHelper
import earbuds.FeatureInfoUtils
import earbuds.EarbudsUtils
import app.events2.LatestValueLiveData
import app.logcollect.LogCollectService
import app.logcollect.TransferState
import app.firmware.upgrade.DispatchRunnable
import app.time.DateFormatter
import com.oplus.melody.app.discovery.DeviceInfoMapper
import com.oplus.melody.btsdk.api.data.DebugDataInfo
import com.oplus.melody.btsdk.api.data.DebugFeatureInfo
import com.oplus.melody.btsdk.api.data.DebugModuleInfo
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.btsdk.api.data.SetCommandStateInfo
import com.oplus.melody.common.util.AppContext
import androidx.core.os.BundleCompat
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO
import com.oplus.melody.collectlogs.model.FeatureInfoDTO
import com.oplus.melody.collectlogs.model.ModuleLevelDTO
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class CollectLogsRepository : LogCollectService() {
    /**
     * Created once on first use and returned for every null-address start. After the first
     * completeExceptionally the future stays in that failed state, and all such callers share it.
     */
    private val invalidAddressFuture by lazy { CompletableFuture<TransferState?>() }
    /**
     * Set through setValueIfChanged with BtEventData.copyOf(collectLogsDTO, ...) or, in
     * stopCollect, with a new empty TransferState. It is never set to the collectLogsDTO field
     * itself.
     */
    val collectLogsLiveData = LatestValueLiveData<TransferState>()
    @JvmField
    var collectLogsDTO = TransferState()
    /**
     * Completed by the start event 1048641. A second startTransfer replaces it, so an earlier
     * caller's future is no longer completed by that event.
     */
    private var startFuture: TimeoutFuture<TransferState?>? = null
    /**
     * Set by sendFeatureInfo and completed only by a set-command response whose masked code is
     * 3844.
     */
    private var setCommandFuture: TimeoutFuture<EarphoneAddressStatus?>? = null
    /**
     * Latest selected feature info across all addresses. It starts as an empty FeatureInfoDTO, so
     * its address is compared with each report's address before it is deselected.
     */
    private var selectedFeatureInfo = FeatureInfoDTO()
    /**
     * Maps an address to a map from feature type to info. The inner map is created on demand, and
     * stopCollect does not clear it.
     */
    private val featureInfoByAddress = ConcurrentHashMap<String, ConcurrentHashMap<Int, FeatureInfoDTO>>()
    /**
     * One live data per address, created by getFeatureInfos and dropped by stopCollect. After a
     * drop, the next call creates a new one that has no value until the next report.
     */
    private val featureInfoMapLiveDataByAddress = ConcurrentHashMap<String, LatestValueLiveData<Map<Int, FeatureInfoDTO>?>>()
    /**
     * Watchdog that is restarted on each accepted data chunk and cancelled when a transfer starts,
     * ends or disconnects.
     */
    private val timer: CountDownTimer

    init {
        // Runs for 30 s in total. The one-second ticks are only logged.
        val timeout = TimeUnit.SECONDS.toMillis(30)
        timer = object : CountDownTimer(timeout, TimeUnit.SECONDS.toMillis(1)) {
            override fun onTick(millisUntilFinished: Long) {
                LogUtil2.debug(TAG) {
                    "onTick, millisUntilFinished: $millisUntilFinished"
                }
            }

            // Fires only when 30 s pass without a restart, which in practice means 30 s after the
            // last accepted chunk.
            override fun onFinish() {
                val address: String = LogUtil2.hideAddress(CollectLogsManager.instance.deviceMac)
                LogUtil2.error(TAG, "onFinish, receive data time out for 30 sec. force stop collect logs, collectLogsDTO: $collectLogsDTO, addr: $address")
                // Returns only for a finished transfer that is not switching. A finished transfer
                // with isSwitching true is still force-stopped, as is any transfer that has not
                // finished.
                if (collectLogsDTO.isCollectFinish) {
                    if (!collectLogsDTO.isSwitching) {
                        return
                    }
                }
                // forceStop must be set before finishCollect, which reads it to block the side
                // switch and to pack the existing logs even when the buffer is empty.
                this@CollectLogsRepository.collectLogsDTO.forceStop = true
                this@CollectLogsRepository.finishCollect(true)
                setSwitching(CollectLogsManager.instance.deviceMac, true)
            }
        }
        // Registered forever from the constructor, so this instance receives every Bluetooth
        // receive event for its whole lifetime.
        LiveDataHelper.observeForeverOnMainThread(
            BluetoothController.getInstance().getReceiveData(),
            Observer(::filterBluetoothData),
            MelodyThreads.MainThread.notifyQueue
        )
    }

    /**
     * Null data, an unknown event id, or a payload of the wrong type is ignored without changing
     * any state.
     */
    private fun filterBluetoothData(data: BluetoothReceiveDTO<*>?) {
        if (data == null) {
            return
        }
        when (data.eventId) {
            1048672 -> {
                val debugFeatureInfo = data.data as? DebugFeatureInfo ?: return
                LogUtil2.debug(TAG) { "debug data: $debugFeatureInfo" }
                LogUtil2.debug("FeatureInfoUtils") { "debug data: $debugFeatureInfo" }
                val debugModuleList = debugFeatureInfo.debugModuleList
                // A report without a module list produces no FeatureInfoDTO and is dropped.
                val featureInfoCurrent = if (debugModuleList != null) {
                    FeatureInfoDTO().apply {
                        address = debugFeatureInfo.address
                        type = debugFeatureInfo.type
                        moduleList = debugModuleList.map { debugModule ->
                            ModuleLevelDTO().apply {
                                module = debugModule.module
                                level = debugModule.level
                            }
                        }.toMutableList()
                    }
                } else {
                    null
                } ?: return
                val currentAddress = featureInfoCurrent.address ?: return
                // Seeding from preferences happens only while the map is empty for every address,
                // which means only for the first report since creation. Later new addresses start
                // from an empty inner map.
                if (featureInfoByAddress.isEmpty()) {
                    LogUtil2.info(TAG, "initFeatureInfo, currentAddress: $currentAddress")
                    if (featureInfoByAddress[currentAddress] == null) {
                        featureInfoByAddress[currentAddress] = ConcurrentHashMap()
                    }

                    // Feature types 0, 1 and 2 are restored from the preferences or take their defaults
                    (FeatureInfoUtils.getFeatureInfoFromPref(0, currentAddress)
                        ?: FeatureInfoUtils.getDefaultFeatureInfo(0))?.let {
                        it.address = currentAddress
                        featureInfoByAddress[currentAddress]?.put(0, it)
                    }

                    (FeatureInfoUtils.getFeatureInfoFromPref(1, currentAddress)
                        ?: FeatureInfoUtils.getDefaultFeatureInfo(1))?.let {
                        it.address = currentAddress
                        featureInfoByAddress[currentAddress]?.put(1, it)
                    }

                    (FeatureInfoUtils.getFeatureInfoFromPref(2, currentAddress)
                        ?: FeatureInfoUtils.getDefaultFeatureInfo(2))?.let {
                        it.address = currentAddress
                        featureInfoByAddress[currentAddress]?.put(2, it)
                    }

                    // Every seeded entry is written back to the preferences. If several are marked
                    // selected, the last one in iteration order becomes selectedFeatureInfo.
                    featureInfoByAddress[currentAddress]?.values?.let { values ->
                        values.forEach { featureInfo ->
                            if (featureInfo.selected) {
                                selectedFeatureInfo = featureInfo
                            }
                            FeatureInfoUtils.saveFeatureInfoToPref(featureInfo)
                        }
                    }
                }

                // The previous selection of this address is deselected and saved before the incoming one is
                // stored. If both have the same type, the put below overwrites it, so the incoming
                // one wins. For example, with type 1 selected and a report for type 2, the map
                // ends with 1 unselected and 2 selected.
                if (featureInfoByAddress[currentAddress] == null) {
                    featureInfoByAddress[currentAddress] = ConcurrentHashMap()
                }
                // currentAddress is non-null here, so the match holds only for a selection made
                // under this same address. A selection from another address stays selected in its
                // own map.
                if (TextUtils.equals(selectedFeatureInfo.address, currentAddress)) {
                    selectedFeatureInfo.selected = false
                    featureInfoByAddress[currentAddress]?.put(selectedFeatureInfo.type, selectedFeatureInfo)
                    FeatureInfoUtils.saveFeatureInfoToPref(selectedFeatureInfo)
                }

                featureInfoCurrent.selected = true
                featureInfoByAddress[currentAddress]?.put(featureInfoCurrent.type, featureInfoCurrent)
                FeatureInfoUtils.saveFeatureInfoToPref(featureInfoCurrent)

                selectedFeatureInfo = featureInfoCurrent

                // toMap publishes a new read-only map rather than the concurrent map that later
                // reports keep mutating.
                getFeatureInfos(currentAddress).setValueIfChanged(featureInfoByAddress[currentAddress]?.toMap())
            }

            1048576 -> {
                val setCommandInfo = data.data as? SetCommandStateInfo
                if (setCommandInfo == null) {
                    return
                }
                // Example: a response command of 0x8F04 masks to 0x0F04, which is 3844 and
                // completes the pending future. Without the mask, bit 15 would make the comparison
                // fail.
                val response = setCommandInfo.mResponseCommand and CMD_RESPONSE_INFO_MASK
                if (response == 3844) {
                    // The reply's address is copied into the status but not compared with the
                    // address that was sent. With no pending future the reply is ignored.
                    setCommandFuture?.complete(EarphoneAddressStatus().apply {
                        this.address = setCommandInfo.mAddress
                        setCommandStatus = setCommandInfo.mSetStatus
                    })
                }
            }

            1048592 -> {
                val deviceInfo = data.data as? DeviceInfo ?: return
                LogUtil2.debug(TAG) { "onDeviceInfoChanged, info: $deviceInfo, collectLogsDTO: $collectLogsDTO" }
                // && binds tighter than ||, so the test reads as "no length yet" or "finished and
                // not switching". In either case the current state is only republished.
                if (collectLogsDTO.totalLength <= 0 || collectLogsDTO.isCollectFinish && !collectLogsDTO.isSwitching) {
                    collectLogsLiveData.setValueIfChanged(BtEventData.copyOf(collectLogsDTO, TransferState::class.java))
                    return
                }
                // Connect states 3 and 5 end an active transfer as a forced stop. Other states
                // leave the transfer running.
                if (deviceInfo.deviceConnectState == 3 || deviceInfo.deviceConnectState == 5) {
                    collectLogsDTO.forceStop = true
                    finishCollect(true)
                    timer.cancel()
                    return
                }
            }

            1048641 -> {
                // A forced stop blocks new starts until startTransfer replaces collectLogsDTO with
                // a fresh object.
                if (collectLogsDTO.forceStop) {
                    return
                }
                val debugDataInfo = data.data as? DebugDataInfo
                if (debugDataInfo == null) {
                    return
                }
                collectLogsDTO.status = debugDataInfo.status
                collectLogsDTO.totalLength = debugDataInfo.dataLength
                // Start time is stamped here, and finishCollect uses it for the file name and the
                // logged duration.
                collectLogsDTO.startTime = System.currentTimeMillis()
                // Reset the manager and the buffer for a new collection
                val manager = CollectLogsManager.instance
                val startDTO = collectLogsDTO
                manager.startTime = startDTO.startTime
                manager.logType = startDTO.earSide
                manager.updateCount = 0
                val buffer = CollectLogsCache.instance
                // The buffer count and length are reset so that a new transfer never appends to
                // the previous one's data. The total is then set from the device's announced
                // length.
                buffer.primaryBuffer.count = 0
                buffer.totalLength = 0
                CollectLogsCache.instance.totalLength = startDTO.totalLength
                LogUtil2.debug("CollectLogsManager") { "startCollectLogs, collectLogsDTO: $startDTO" }
                LogUtil2.debug(TAG) { "onCollectLogsStart, info: $debugDataInfo" }
                // startFuture is completed before the live data is posted. The timer is only
                // cancelled here and first starts on the first accepted chunk.
                startFuture?.complete(BtEventData.copyOf(collectLogsDTO, TransferState::class.java))
                timer.cancel()
                MelodyThreads.serialThread().execute {
                    collectLogsLiveData.setValueIfChanged(BtEventData.copyOf(collectLogsDTO, TransferState::class.java))
                }
                return
            }

            1048642 -> {
                val info: DebugDataInfo = data.data as? DebugDataInfo ?: return
                // Empty chunks are dropped before any state changes, so they neither update
                // progress nor restart the watchdog.
                if (info.dataLength <= 0) {
                    LogUtil2.warn(TAG, "onCollectLogsSending len is 0, info: $info")
                    return
                }
                collectLogsDTO.status = info.status
                collectLogsDTO.type = info.type
                collectLogsDTO.data = info.data
                // Only when the manager accepts the chunk are progress taken from the cache, the
                // live data posted and the 30 s watchdog restarted. Example: 100 of 200 bytes
                // buffered gives currentLength 100 and totalLength 200.
                if (CollectLogsManager.instance.updateCollectLogs(collectLogsDTO)) {
                    collectLogsDTO.currentLength = CollectLogsCache.instance.primaryBuffer.count
                    collectLogsDTO.totalLength = CollectLogsCache.instance.totalLength
                    collectLogsLiveData.setValueIfChanged(BtEventData.copyOf(collectLogsDTO, TransferState::class.java))
                    timer.cancel()
                    timer.start()
                }
                // Any non-zero status schedules DispatchRunnable(27, this) on the serial thread,
                // after this chunk has been handled.
                if (collectLogsDTO.status != 0) {
                    MelodyThreads.serialThread().execute {
                        LogUtil2.debug(TAG) { "onCollectLogsSending, status changed" }
                        DispatchRunnable(27, this).run()
                    }
                    return
                }
            }

            1048643 -> {
                // A finish event after a timeout or disconnect has already finished the transfer
                // only republishes the state, so the file is not saved twice.
                if (collectLogsDTO.isCollectFinish) {
                    DeviceInfoMapper.logConcat("onCollectLogsFinish..., collectLogsDTO: ", LogUtil2.describe(collectLogsDTO), TAG)
                    collectLogsLiveData.setValueIfChanged(BtEventData.copyOf(collectLogsDTO, TransferState::class.java))
                    return
                }
                val debugDataInfo = data.data as? DebugDataInfo
                if (debugDataInfo == null) {
                    return
                }
                LogUtil2.debug(TAG) { "onCollectLogsFinish, info: $debugDataInfo" }
                // A normal finish uses isCommandStop false. A timeout or disconnect passes true.
                finishCollect(false)
                timer.cancel()
            }
        }
    }

    /**
     * Marks the transfer finished and saves the buffer. It then reports through
     * collectLogsLiveData and CollectLogsFunction whether the code moves on to the other earbud.
     */
    fun finishCollect(isCommandStop: Boolean) {
        this.collectLogsDTO.isCollectFinish = true
        CollectLogsManager.instance.updateCollectLogs(collectLogsDTO)
        LogUtil2.debug(TAG) { "finishCollect, collectLogsDTO: $collectLogsDTO" }
        val manager = CollectLogsManager.instance
        // Read once up front so the asynchronous callbacks below use the value at the time of the
        // call, even if setSwitching changes it later.
        val forceStop = collectLogsDTO.forceStop
        // Saves the received log data; the future tells whether a file was written
        val future: CompletableFuture<Boolean> = synchronized(manager) {
            val duration = (System.currentTimeMillis() - manager.startTime) / 1000
            if (CollectLogsCache.instance.totalLength > 0 &&
                CollectLogsCache.instance.primaryBuffer.count > 0
            ) {
                if (manager.finished) {
                    LogUtil2.warn("CollectLogsManager", "saveLogFile, saving: true, earSide: ${manager.logType}, return")
                    CompletableFuture.completedFuture(false)
                } else {
                    manager.finished = true
                    // File name example: logType 1, sessionId "1.2", 100 bytes buffered of 200
                    // give "L_1.2_100_200_" followed by the formatted start time and ".txt".
                    val size = CollectLogsCache.instance.primaryBuffer.count.toLong().toString() +
                        "_" + CollectLogsCache.instance.totalLength.toLong()
                    val side = when (manager.logType) {
                        1 -> "L"
                        2 -> "R"
                        3 -> "B"
                        else -> ""
                    }
                    val version = manager.sessionId
                    val time = DateFormatter.format(manager.startTime, "yyyy-MM-dd-HH-mm-ss")
                    val fileName = side + "_" + version + "_" + size + "_" + time + ".txt"
                    val logDir = EarbudsUtils.getDownloadTempPath()
                    LogUtil2.debug("CollectLogsManager") { "saveLogFile, fileName: $fileName, dir: $logDir" }
                    // The 5 s TimeoutFuture is completed from the save callback. finished is reset
                    // whether the save succeeds or throws, and a null result counts as not saved.
                    val saveFuture = TimeoutFuture<Boolean>(5L, TimeUnit.SECONDS)
                    CompletableFuture.supplyAsync { CollectLogsCache.instance.saveToFile(logDir, fileName) }
                        .whenComplete { saved, error ->
                            manager.finished = false
                            LogUtil2.info(
                                "CollectLogsManager",
                                "saveLogFile, fileName: $fileName, forceStop: $forceStop, cost: $duration s, error: $error"
                            )
                            saveFuture.complete(saved == true)
                        }
                    saveFuture
                }
            } else {
                LogUtil2.warn(
                    "CollectLogsManager",
                    "saveLogFile, totalLength or curLength is 0, totalLength: ${CollectLogsCache.instance.totalLength}"
                )
                // With nothing buffered, a forced stop still packs the logs already on disk. A
                // normal finish reports not saved.
                if (forceStop) {
                    val stopFuture = TimeoutFuture<Boolean>(5L, TimeUnit.SECONDS)
                    manager.packLogs(stopFuture)
                    stopFuture
                } else {
                    CompletableFuture.completedFuture(false)
                }
            }
        }
        // Runs after the save outcome is known, and only then publishes the finished state.
        future.whenComplete { saved, error ->
            LogUtil2.debug(TAG) { "finishCollect, saved: $saved, isCommandStop: $isCommandStop, error: $error" }
            collectLogsLiveData.setValueIfChanged(BtEventData.copyOf(collectLogsDTO, TransferState::class.java))
            // A left earbud's log saved goes on to the right earbud's (when both are linked);
            // the last one saved is packed with the others into the shared archive.
            val switching = saved == true && !forceStop && collectLogsDTO.earSide == 1 && !EarbudsUtils.hasUnevenBattery(collectLogsDTO.address)
            // A saved file is packed unless the flow switches sides. For example, a saved
            // right-side log (earSide 2) or a saved forced stop is packed right away.
            if (saved == true && !switching) {
                manager.packLogs(TimeoutFuture(5L, TimeUnit.SECONDS))
            }
            // The switch decision and any save error are passed on together with whether the stop
            // came from a timeout or disconnect.
            CollectLogsFunction(this, isCommandStop, 0).invoke(switching, error)
        }
    }

    @SuppressLint("WrongConstant")
    override fun startTransfer(earSide: Int, logType: Int, logLevel: Int, address: String?): CompletableFuture<TransferState?> {
        if (address == null) {
            LogUtil2.error(TAG, "startCollectLogs addr is null!")
            invalidAddressFuture.completeExceptionally(ErrorFactory.create(0, "Invalid address"))
            return invalidAddressFuture
        }

        EarphoneRepository2.getInstance().getEarphoneByAddress(address)?.let { dto ->
            val manager = CollectLogsManager.instance
            manager.deviceMac = dto.macAddress
            manager.productId = dto.productId
            manager.pendingFileName = dto.name
            // Running version of the device whose type matches the ear side, "0" if none
            val versionList = dto.deviceVersionList
            // Example: with earSide 2 and versions for types 1 ("A") and 2 ("B"), the session id
            // becomes "B". With no matching type it stays "0".
            var version = "0"
            if (!AppContext.isEmpty(versionList)) {
                for (versionDTO in versionList) {
                    if (versionDTO.deviceType == earSide) {
                        version = versionDTO.running
                        break
                    }
                }
            } else {
                LogUtil2.warn("EarphoneUtils", "getVersionByType $earSide versionList is empty")
            }
            manager.sessionId = version
            // A new object replaces the previous transfer, so nothing set on the old one, such as
            // forceStop, carries over.
            collectLogsDTO = TransferState().apply {
                this.earSide = earSide
                this.address = dto.macAddress
            }
            BtServiceHelper.sendDebugConfig(AppContext.context, address, earSide, logType, logLevel)
        }
        LogUtil2.info(TAG, "startCollectLogs addr: ${address}, collectLogsDTO: ${collectLogsDTO}")
        // The future is stored so that the start event 1048641 can complete it.
        return TimeoutFuture<TransferState?>(10L, TimeUnit.SECONDS).also { startFuture = it }
    }

    /**
     * Only records forceStop and sends the device a config with log type 0 and level 0xFF. The
     * transfer itself ends through later events or the watchdog.
     */
    override fun setSwitching(address: String?, forceStop: Boolean) {
        if (address == null) {
            LogUtil2.error(TAG, "stopCollectLogs addr is null!")
            return
        }
        collectLogsDTO.forceStop = forceStop
        LogUtil2.info(TAG, "stopCollectLogs addr: $address, collectLogsDTO: $collectLogsDTO")
        BtServiceHelper.sendDebugConfig(AppContext.context, address, collectLogsDTO.earSide, 0, 0xFF)
    }

    /**
     * Clears the published transfer only if it belongs to this address. It also drops the feature
     * live data, while featureInfoByAddress keeps its entries.
     */
    override fun stopCollect(address: String?) {
        DeviceInfoMapper.logConcat("clearData, address: ", address, TAG)
        if (TextUtils.equals(address, collectLogsLiveData.getValue()?.address)) {
            collectLogsLiveData.setValueIfChanged(TransferState())
        }
        @Suppress("UNCHECKED_CAST")
        (featureInfoMapLiveDataByAddress as MutableMap<String?, LatestValueLiveData<Map<Int, FeatureInfoDTO>?>>).remove(address)
    }

    /**
     * Requires a non-empty address and a non-null info. A null module list is sent as an empty
     * list.
     */
    override fun sendFeatureInfo(address: String?, info: FeatureInfoDTO?): CompletableFuture<EarphoneAddressStatus?> {
        if (address != null && !address.isEmpty() && info != null) {
            val sendInfo: DebugFeatureInfo = DebugFeatureInfo()
            sendInfo.address = address
            sendInfo.type = info.type
            sendInfo.debugModuleList = ArrayList<DebugModuleInfo>()
            val moduleList = info.moduleList
            if (moduleList != null) {
                for (dto in moduleList) {
                    sendInfo.debugModuleList
                        .add(DebugModuleInfo(dto.module, dto.level))
                }
            }
            val context = AppContext.context
            val intent = BtServiceHelper.createServiceIntent(1075, context)
            intent.putExtra("param_info", sendInfo)
            BtServiceHelper.sendServiceMessage(context, intent)
            LogUtil2.info(TAG, "setDebugFeatureInfo addr: $address, info: $info")
            // The set-command response handler in filterBluetoothData completes this future. A
            // later call replaces it before that happens.
            return TimeoutFuture<EarphoneAddressStatus?>(10L, TimeUnit.SECONDS).also { setCommandFuture = it }
        }
        LogUtil2.error(TAG, "setDebugFeatureInfo address or info is null!")
        @Suppress("UNCHECKED_CAST")
        return TimeoutFuture.failedFuture(
            ErrorFactory.create(
                0, "Invalid address or info")) as CompletableFuture<EarphoneAddressStatus?>
    }

    override fun getTransferState(): LiveData<TransferState> = collectLogsLiveData

    /**
     * Returns the same instance for repeated calls with the same address, which lets a remote
     * observer and the report handler share it.
     */
    override fun getFeatureInfos(address: String): LatestValueLiveData<Map<Int, FeatureInfoDTO>?> {
        LogUtil2.info(TAG, "getFeatureInfoMapLiveData, addr: $address")
        return featureInfoMapLiveDataByAddress.computeIfAbsent(address) {
            LatestValueLiveData<Map<Int, FeatureInfoDTO>?>()
        }
    }

    /**
     * Returns true for each of the six handled codes and false otherwise. Arguments arrive in the
     * message bundle under keys "arg1" to "arg4".
     */
    override fun handleMessage(message: Message): Boolean {
        when (message.what) {
            19001 -> {
                MessengerServerHelper.observeLiveData(
                    message, collectLogsLiveData, null
                )
                return true
            }
            19002 -> {
                val args = message.data
                val address = args.getString("arg1")
                // arg2, arg3 and arg4 become earSide, logType and logLevel. The reply is sent once
                // the start future completes.
                MessengerServerHelper.handleFutureWithCallback(
                    message, startTransfer(
                        args.getInt("arg2"),
                        args.getInt("arg3"),
                        args.getInt("arg4"),
                        address
                    ),
                    null
                )
                return true
            }
            19003 -> {
                setSwitching(message.data.getString("arg1"),
                    message.data.getBoolean("arg2"))
                MessengerServerHelper.sendReply(message, null)
                return true
            }
            19004 -> {
                val featureInfo = BundleCompat.getParcelable(message.data, "arg2", FeatureInfoDTO::class.java)
                MessengerServerHelper.handleFutureWithCallback(
                    message, sendFeatureInfo(
                        message.data.getString("arg1"),
                        featureInfo
                    ),
                    null
                )
                return true
            }
            19005 -> {
                // A message without data or address falls back to the key "", which gets its own
                // live data.
                val address = message.data?.getString("arg1") ?: ""
                MessengerServerHelper.observeLiveData(
                    message, getFeatureInfos(address), null
                )
                return true
            }
            19006 -> {
                stopCollect(message.data.getString("arg1"))
                MessengerServerHelper.sendReply(message, null)
                return true
            }

            else -> return false
        }
    }

    companion object {
        private const val TAG = "CollectLogsRepository"

        // Clears bit 15, which marks a command response
        private const val CMD_RESPONSE_INFO_MASK = 0x8000.inv()
    }
}
