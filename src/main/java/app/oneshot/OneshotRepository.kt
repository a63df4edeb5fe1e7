/*
 * Turns Opus audio frames from a Bluetooth earphone into PCM for two consumers: a wakeup service
 * and a speech assistant. filterBluetoothData, which init registers, keeps per-address capability
 * and switch state in ArrayMaps and hands follow-up work to the serial queue or workHandler.
 * tryEnterDecodeMode reads those caches and configures a MediaCodec through enterDecodeMode and
 * decodeOpusAsync. The codec takes frames from wakeupFrameQueue and emits little-endian PCM into
 * wakeupPcmQueue and speechAssistPcmQueue, or into testPcmQueue in test record mode; the two
 * callbacks drain these through readPcmData. The fields state and sessionState track the wakeup
 * and assistant phases, and resetAllState returns both to IDLE, stops decoding and tells the
 * earphone and both services.
 */
package app.oneshot

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.SystemClock
import android.provider.Settings
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.media3.session.MultiTaskRunnable
import androidx.media3.session.OneshotSwitchUpdateTask
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.btsdk.api.data.FeatureSwitchInfo
import com.oplus.melody.btsdk.api.data.OneshotEncodeState
import com.oplus.melody.btsdk.api.data.OneshotExeResultInfo
import com.oplus.melody.btsdk.api.data.OneshotStateInfo
import com.oplus.melody.btsdk.api.data.SetCommandStateInfo
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.DispatchRunnable
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.model.repository.earphone.ResponseLogSupplier
import com.oplus.melody.model.repository.zenmode.ZenModeValueFunction
import app.adapter.LogMessageSupplier as AdapterLogMessageSupplier
import app.async.LiveDataHelper
import app.async.LogMessageSupplier
import app.async.LogMessageSupplier2
import app.async.MelodyThreads
import app.async.MessengerServerHelper
import bind.BindServiceTask
import app.bluetooth.BluetoothController
import app.events2.MultiFunction
import app.callbacks.DispatchSupplier2
import device.DispatchTask as DeviceDispatchTask
import device.RecordStopTask
import app.devicecard.DeviceEventLogSupplier
import app.devicecard.DeviceStatusLogSupplier
import devicecard.WearStatusLogSupplier
import app.bluetooth2.DispatchTask
import app.dress.DispatchSupplier
import app.dress.SwitchedUiCallback
import app.devicecard3.CustomEqLogMessage
import events.FeatureLogSupplier
import app.melody.dispatch.CallbackDispatcher2
import app.earphone3.BiKindFunction
import app.ui.handler.ActionConsumer
import app.ui.handler.LorveTroTask
import app.ai.helpers.ActionLogMessage
import n0.EarphoneFieldMapper
import app.model.MelodyModelManager
import carousel.dress.ui.ResultMapper
import app.bluetooth6.BtServiceHelper
import app.settings.SettingsCompat
import app.callbacks3.DispatchRunnable as ErrorNotifyTask
import app.startup.StartupTask
import switches.FeatureSwitchLogSupplier
import switchlog.SwitchValueLogSupplier
import androidx.collection.ArrayMap
import app.util.SharedUtils
import app.dispatch.UiUpdateTask
import app.firmware.upgrade.CommandSupplier
import upgrade.IntentLogSupplier
import app.firmware.upgrade.MessageSupplier
import app.devicecard4.SwitchConsumer
import app.devicecard4.WhitelistRepository
import kotlin.jvm.internal.Ref
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.HashSet
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.function.Supplier
import java.util.function.BiFunction

/**
 * Overrides init, startOrStopRecord, stopRecord and handleMessage of the base repository. Its
 * fields are touched from the notify queue, the serial queue, workHandler, the decode thread and
 * the service callbacks, so each field's comment says which of these write it.
 */
class OneshotRepository : com.oplus.melody.oneshot.OneshotRepository() {
    /**
     * Passed as csd-0 when the decoder is configured. Bytes 12 and 13 are rewritten in place on
     * every decodeOpusAsync call according to sampleRateType, so each call shares and mutates this
     * one array.
     */
    val opusHeaderBytes = byteArrayOf(79, 112, 117, 115, 72, 101, 97, 100, 1, 1, 0, 0, -128, 62, 0, 0, 0, 0, 0)
    /**
     * Passed unchanged as csd-1 in decodeOpusAsync.
     */
    val opusCommentBytes = byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0)
    /**
     * Passed unchanged as csd-2 in decodeOpusAsync.
     */
    val opusTrailerBytes = byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0)
    /**
     * Set true just before the codec starts, then set to decodeOpusAsync's result. The codec
     * callbacks and readPcmData check it and return without touching buffers or queues while it is
     * false.
     */
    val isInDecodeMode = AtomicBoolean(false)
    /**
     * While true, decoded PCM goes only to testPcmQueue and readPcmData returns 0. Wakeup
     * setEnabled, encode-state event 1048683 and tryEnterDecodeMode are also ignored. A failed
     * record start/stop response clears it.
     */
    @JvmField val isInTestRecordMode = AtomicBoolean(false)
    /**
     * Encoded frames for the decoder. onInputBufferAvailable blocks on take() here, so the decode
     * thread waits until a frame arrives. enterDecodeMode empties it.
     */
    val wakeupFrameQueue = LinkedBlockingQueue<ByteArray>()
    /**
     * Decoded PCM for the wakeup service. It is filled only while sessionState is IDLE, and it is
     * cleared by onResult, stopRecording and enterDecodeMode.
     */
    val wakeupPcmQueue = LinkedBlockingQueue<ByteArray>()
    /**
     * Decoded PCM for the speech assistant. It is filled on every decoded buffer outside test
     * mode, and cleared by onRecordingStarted, onError and enterDecodeMode.
     */
    val speechAssistPcmQueue = LinkedBlockingQueue<ByteArray>()
    /**
     * Emptied by enterDecodeMode together with the other four queues.
     */
    @JvmField val pendingFrameQueue = LinkedBlockingQueue<ByteArray>()
    /**
     * Receives decoded PCM instead of the two consumer queues while isInTestRecordMode is set.
     */
    @JvmField val testPcmQueue = LinkedBlockingQueue<ByteArray>()
    /**
     * Cached from OneshotStateInfo in event 1048682. tryEnterDecodeMode proceeds only when the
     * address maps to true.
     */
    val supportOneshotMap = ArrayMap<String, Boolean>()
    /**
     * Wakeup switch per address. Event 1048601 writes it from feature 20 and event 1048682 writes
     * it from wakeupSwitch. Only the value 1 lets decoding start and lets wear status be
     * broadcast.
     */
    val switchStateMap = ArrayMap<String, Int>()
    /**
     * Cached from OneshotStateInfo. enterDecodeMode accepts only 0, 1 or 2, and decodeOpusAsync
     * picks the header bytes from it.
     */
    val sampleRateTypeMap = ArrayMap<String, Int>()
    /**
     * Cached from OneshotStateInfo. A missing or zero entry makes enterDecodeMode fail. It is also
     * the target rate for downsampling decoder output.
     */
    val sampleRateMap = ArrayMap<String, Int>()
    /**
     * Cached from OneshotStateInfo. A missing or zero entry makes enterDecodeMode fail. Otherwise
     * it becomes the channel count of the codec format.
     */
    val channelNumMap = ArrayMap<String, Int>()
    /**
     * Last feature-50 status per address. A missing key means no report has been seen since
     * connect or since the last non-connected event 1048592. That changes which
     * SpeechAssistSyncTask flag is used.
     */
    val featureStateMap = ArrayMap<String, Int>()
    /**
     * resetAllState writes null here for the decoding address when it sends the stop intent.
     */
    val stopStateMap = ArrayMap<String?, Long?>()
    /**
     * resetAllState records SystemClock.elapsedRealtime() here for the decoding address whenever
     * it sends the stop intent.
     */
    val lastStopTimeMap = ArrayMap<String?, Long?>()
    /**
     * Set true when a state packet with operateType 3 arrives. Set false when event 1048592
     * reports connect state 2. In event 1048601 only an explicit false takes the direct-intent
     * branch; a missing entry behaves like true.
     */
    val pendingStateMap = ConcurrentHashMap<String, Boolean>()
    /**
     * Set by enterDecodeMode even when decoding then fails. resetAllState leaves it set, so later
     * callbacks and events still target the last decoded address.
     */
    @Volatile
    var currentDecodeAddress: String? = null
    /**
     * STARTING when tryEnterDecodeMode arms the timeout, READ_DATA once the wakeup service reads,
     * and IDLE after onResult or resetAllState. onResult ignores results that arrive while IDLE.
     */
    @Volatile
    @JvmField
    var state: WakeupState = WakeupState.IDLE
    /**
     * RECORDING after onRecordingStopped, ANSWERING after onRecordingStarted, IDLE after onError
     * or resetAllState. tryEnterDecodeMode also moves ANSWERING back to IDLE. While it is not
     * IDLE, wakeup recognition is not restarted and wakeup PCM is not queued.
     */
    @Volatile
    @JvmField
    var sessionState: SpeechAssistState = SpeechAssistState.IDLE
    /**
     * Thread behind workHandler. It is not started anywhere in this code.
     */
    var workThread: HandlerThread? = null
    /**
     * Runs timeoutTask, stopTask, the stopDecode task, RecordStopTask and the OneshotEventRunnable
     * tasks. While it is null, each of these posts and removals is skipped.
     */
    var workHandler: Handler? = null
    /**
     * A new HandlerThread is created and started on every decodeOpusAsync call. It delivers the
     * MediaCodec callbacks.
     */
    var decodeThread: HandlerThread? = null
    /**
     * Handler for decodeThread. It is passed to setCallback so the codec callbacks run on that
     * thread.
     */
    var decodeHandler: Handler? = null

    @Volatile
    var decoder: MediaCodec? = null

    /**
     * Bytes left over when a PCM chunk was larger than a wakeup read asked for. The next
     * readWakeupPcm call consumes them first.
     */
    var wakeupPcmBuffer: ByteArray? = null
    /**
     * Leftover bytes of a speech-assistant PCM chunk, carried between readSpeechAssistPcm calls
     * the same way.
     */
    var speechAssistPcmBuffer: ByteArray? = null
    /**
     * Pre-incremented before each notifyRecognition, so every recognition gets a new id. Earphone
     * execution results from event 1048688 are sent with its current value.
     */
    var sessionId: Int = 0
    /**
     * Event 1048683 is dropped unless its address equals this value.
     */
    var activeAddress: String = ""
    /**
     * Filled by updateDeviceState with whether each address has A2DP active and A2DP connect state
     * 2. It decides which address OneshotEarphoneTask is posted for.
     */
    val a2dpActiveMap = ArrayMap<String, Boolean>()
    val wearStatusMap = ArrayMap<String, EarStatusInfo>()
    /**
     * Cleared to false for an address on every event 1048592 and when the feature-20 switch turns
     * off.
     */
    val deviceConnectingMap = ArrayMap<String, Boolean>()
    /**
     * One future per buildKey(command, address). sendRequest stores it and
     * dispatchSetCommandResult removes and completes it, so each response completes at most one
     * waiting caller.
     */
    val pendingFutures = ConcurrentHashMap<String, CompletableFuture<EarphoneAddressStatus>>()
    var debugOutputStream: FileOutputStream? = null
    var debugOutputStreamSecond: FileOutputStream? = null

    /**
     * Posted 6000 ms ahead by startRecording and tryEnterDecodeMode. It is removed by onResult and
     * resetAllState, and re-posting always removes the previous copy first, so at most one is
     * pending.
     */
    val timeoutTask = OneshotTask(this, 0)
    /**
     * Cancelled when the assistant starts answering and on every resetAllState.
     */
    val stopTask = OneshotTimeoutTask(this, 1)
    val addressSet = HashSet<String>()
    var lastActiveTime = 0L

    val resetTask = OneshotTaskRunnable(this, 2)

    /**
     * Posts the stop of the speech assist dialog check on the serial queue; it cancels the check
     * and clears lastActiveTime only if no address is pending by then.
     */
    fun scheduleReset() {
        // A new instance is posted on each call, not the resetTask field, so every call queues its
        // own run.
        MelodyThreads.MainThread.serialQueue.handler.post(OneshotTaskRunnable(this, 5))
    }

    /**
     * Registered on WakeupServiceAgent by tryEnterDecodeMode only while no assistant session is
     * running. It bridges wakeup service calls to the PCM queues and the state fields.
     */
    val wakeupCallback = object : WakeupCallback {
        // Ignored in test record mode or while an assistant session is running. Enabling while
        // decoding starts a new recognition for currentDecodeAddress. Disabling resets with a null
        // reason, so no error is reported to either service.
        override fun setEnabled(enable: Boolean) {
            LogUtil2.logDebug("OneshotRepository", FlagLogSupplier(0, enable))
            if (!isInTestRecordMode.get() && sessionState == SpeechAssistState.IDLE) {
                if (isInDecodeMode.get() && enable) {
                    WakeupServiceAgent.notifyRecognition(
                        ++sessionId,
                        EarphoneRepository2.getInstance().getEarphoneByAddress(currentDecodeAddress)
                    )
                    MelodyModelManager.getInstance().isFeatureOneEnabled()
                }
                if (!enable) {
                    resetAllState(null)
                }
            }
        }

        override fun read(offsetInBytes: Int, sizeInBytes: Int, data: ByteArray): Int {
            // Marks the wakeup as reading so a later onResult is not treated as stale.
            state = WakeupState.READ_DATA
            // The from_wakeup tag selects the blocking reader, so this call waits until decoded
            // PCM is available.
            return readPcmData(this@OneshotRepository, data, offsetInBytes, sizeInBytes, "from_wakeup")
        }

        // Leftover wakeup PCM and the timeout are cleared first, so neither survives even when the
        // result turns out to be stale.
        override fun onResult(sessionId: Int, result: WakeupResult, reportValue: Int) {
            LogUtil2.logDebug("OneshotRepository", DispatchSupplier2(sessionId, result, 14))
            wakeupPcmQueue.clear()
            workHandler?.removeCallbacks(timeoutTask)
            // A result after a timeout or reset lands here and returns early, so no tracking event
            // is sent for it.
            if (state == WakeupState.IDLE) {
                LogUtil2.logWarning(
                    "OneshotRepository",
                    "wakeupResult already in idle state, captureSession:$sessionId, resultCode:${result.code}"
                )
                return
            }
            MelodyModelManager.getInstance().isFeatureOneEnabled()
            val info = EarphoneRepository2.getInstance().getEarphoneByAddress(
                currentDecodeAddress
            )
            // Set before the hand-off, so a duplicate result for the same capture is dropped by
            // the check above.
            state = WakeupState.IDLE
            // Only VOICE_PRINT_PASS hands the session to the speech assistant on its handler. Any
            // other result resets silently. In both cases tracking event 85 is sent with
            // reportValue when the earphone is known.
            if (result == WakeupResult.VOICE_PRINT_PASS) {
                val speechHandler = SpeechAssistAgent.getHandler()
                speechHandler?.post(
                    DispatchTask(
                        this@OneshotRepository,
                        sessionId,
                        info,
                        9
                    )
                )
            } else {
                LogUtil2.logWarning(
                    "OneshotRepository",
                    "wakeupResult captureSession:$sessionId, resultCode:${result.code}"
                )
                resetAllState(null)
            }
            if (info != null) {
                val productId = info.productId
                val macAddress = info.macAddress
                val deviceCategory = EarphoneUtils.getTrackInfo(info)
                SharedUtils.trackFunClick(85, productId, macAddress, deviceCategory, reportValue.toString())
            }
        }

        // Restarts the 6000 ms timeout. The removal first keeps exactly one timeout pending.
        override fun startRecording(triggerType: Int) {
            LogUtil2.logDebug("OneshotRepository", ActionLogMessage(triggerType, 10))
            workHandler?.removeCallbacks(timeoutTask)
            workHandler?.postDelayed(timeoutTask, 6000L)
        }

        // Drops only queued wakeup PCM. The decoder keeps running and speechAssistPcmQueue keeps
        // filling.
        override fun stopRecording() {
            LogUtil2.logDebug("OneshotRepository", AdapterLogMessageSupplier(11, this@OneshotRepository))
            wakeupPcmQueue.clear()
        }
    }

    /**
     * Installed on SpeechAssistAgent in init. It moves sessionState through RECORDING, ANSWERING
     * and IDLE and serves assistant reads.
     */
    val speechAssistCallback = object : SpeechAssistAgent.SpeechAssistCallback {
        // When the binder connects with no session running, an unbind is scheduled at once so the
        // service is not held.
        override fun onBinderConnected() {
            LogUtil2.logDebug("OneshotRepository", StateLogSupplier(this@OneshotRepository, 1))
            if (sessionState == SpeechAssistState.IDLE) {
                SpeechAssistAgent.unbindServiceDelay()
            }
        }

        // The from_speechAssist tag selects the non-blocking reader, which returns 0 when no PCM
        // is queued.
        override fun read(offsetInBytes: Int, sizeInBytes: Int, data: ByteArray): Int {
            return readPcmData(this@OneshotRepository, data, offsetInBytes, sizeInBytes, "from_speechAssist")
        }

        // Despite its log text, this handles the assistant starting its answer. It stops decoding,
        // sends intent type 4 with value 0 for the decoding address, and cancels stopTask.
        override fun onRecordingStarted() {
            LogUtil2.debug("OneshotRepository", "stopAudioRecord from speechAssist")
            sessionState = SpeechAssistState.ANSWERING
            speechAssistPcmQueue.clear()
            stopDecode()
            if (currentDecodeAddress != null) {
                sendOneshotIntent(AppContext.context, currentDecodeAddress!!, 4, 0)
            } else {
                LogUtil2.logWarning(
                    "OneshotRepository",
                    "stopAudioRecord mCurrentDecodeAddress is null!"
                )
            }
            workHandler?.removeCallbacks(stopTask)
        }

        override fun onBinderDisconnected() {
            // The follow-up runs on the common ForkJoinPool, not on the thread that delivered the
            // disconnect.
            ForkJoinPool.commonPool().execute(OneshotTask(this@OneshotRepository, 4))
        }

        override fun setSwitch(isOpen: Boolean) {
            // Switch changes from the assistant are dropped on OS versions below 34. Otherwise the
            // UI update is posted to the serial queue.
            if (DeviceUtils.getOsVersion() < 34) {
                LogUtil2.debug("OneshotRepository", "onSwitchChange os not support!")
                return
            }
            LogUtil2.logDebug("OneshotRepository", LorveTroTask(6, isOpen))
            MelodyThreads.MainThread.serialQueue.getHandler().post(
                UiUpdateTask(isOpen, this@OneshotRepository, 5)
            )
        }

        // Despite its log text, this handles the assistant starting to record. It sends command
        // 1067 to the earphone; dispatchSetCommandResult completes that future when an
        // OneshotStateInfo response arrives.
        override fun onRecordingStopped() {
            LogUtil2.debug("OneshotRepository", "startAudioRecord from speechAssist")
            sessionState = SpeechAssistState.RECORDING
            if (currentDecodeAddress != null) {
                val context = AppContext.context
                val address = currentDecodeAddress!!
                LogUtil2.logDebug("OneshotRepository", LogMessageSupplier(1))
                // sendRequest files the future under buildKey(1067, address). SwitchConsumer
                // receives the status and ResultMapper handles a failed future.
                sendRequest(
                    address,
                    1067,
                    DispatchSupplier(17, context, address) as Supplier<CompletableFuture<EarphoneAddressStatus>>
                ).thenAccept(
                    SwitchConsumer(
                        8,
                        SwitchedUiCallback(11, this@OneshotRepository)
                    )
                )
                    .exceptionally(
                        ResultMapper(
                            14,
                            this@OneshotRepository
                        ) as java.util.function.Function<Throwable, Void?>
                    )
                return
            }
            LogUtil2.logWarning(
                "OneshotRepository",
                "startAudioRecord from speechAssist,mCurrentDecodeAddress is null!"
            )
            // Without a decoding address the command cannot be addressed, so the whole session is
            // reset with CODE_ERROR.
            resetAllState(ResetReason.CODE_ERROR)
        }

        // sessionState is set to IDLE before resetAllState, and the reason is null, so no error is
        // reported back to the assistant that ended the session.
        override fun onError() {
            LogUtil2.debug("OneshotRepository", "endSession from speechAssist")
            speechAssistPcmQueue.clear()
            sessionState = SpeechAssistState.IDLE
            resetAllState(null)
        }
    }

    /**
     * Each call registers another receiver and another pair of observers, so the repository relies
     * on being initialised once.
     */
    override fun init() {
        LogUtil2.debug("OneshotRepository", "init..")
        MelodyModelManager.getInstance().isFeatureOneEnabled()
        val filter = IntentFilter()
        filter.addAction("com.heytap.speechassist.intent.action.TOTAL_SWITCH_STATUS_CHANGED")
        filter.addAction("com.heytap.speechassist.intent.action.FINISH_STATEMENT_STATE_CHANGED")
        filter.addAction("com.heytap.speechassist.intent.action.VOICE_WAKEUP_STATUS_CHANGED")
        // The receiver listens for three speech-assist actions, and only senders holding the given
        // permission can reach it.
        IntentUtil.registerReceiver(
            AppContext.context,
            SpeechAssistAgent.receiver,
            filter,
            "oplus.permission.OPLUS_COMPONENT_SAFE",
            null
        )
        SpeechAssistAgent.callback = speechAssistCallback
        val receiveData = BluetoothController.getInstance().getReceiveData()
        val notifyThread = MelodyThreads.MainThread.notifyQueue
        // Bluetooth events are delivered to filterBluetoothData on the notify queue's thread.
        LiveDataHelper.observeForeverOnMainThread(receiveData, Observer(::filterBluetoothData), notifyThread)
        val anyEarphoneLiveData = EarphoneRepository2.getInstance().getAnyEarphoneLiveData()
        // Only changes of the field picked by EarphoneFieldMapper(18) reach onWearStatusChange;
        // distinctUntilChanged drops repeats of the same value.
        LiveDataHelper.observeForeverOnMainThread(
            LiveDataHelper.distinctUntilChanged(LiveDataHelper.map(anyEarphoneLiveData, EarphoneFieldMapper(18))),
            Observer<Any?> { onWearStatusChange(it as EarStatusInfo?) },
            notifyThread
        )
        // Queued on the serial queue, so it runs after init has registered the receiver and
        // observers.
        MelodyThreads.MainThread.serialQueue.execute(OneshotTaskRunnable(this, 0))
    }

    /**
     * Dispatches by eventId. A null DTO and any unlisted id are ignored. Most branches hand work
     * to the serial queue or workHandler instead of doing it on the notify thread.
     */
    private fun filterBluetoothData(bluetoothReceiveDTO: BluetoothReceiveDTO<*>?) {
        if (bluetoothReceiveDTO == null) {
            return
        }
        when (bluetoothReceiveDTO.eventId) {
            // Command responses go straight to the pending-future table.
            1048576 -> dispatchSetCommandResult(bluetoothReceiveDTO)
            // Connect state 2 clears the pending flag and re-evaluates A2DP. Any other state
            // resets the session with DISCONNECTED if it is the decoding address, and forgets the
            // feature-50 state so the next report counts as a first report.
            1048592 -> {
                val deviceInfo = bluetoothReceiveDTO.data as DeviceInfo?
                LogUtil2.logDebug("OneshotRepository", DeviceStatusLogSupplier(2, deviceInfo))
                if (deviceInfo != null) {
                    deviceConnectingMap.put(deviceInfo.deviceAddress, false)
                    if (deviceInfo.deviceConnectState == 2) {
                        pendingStateMap.put(deviceInfo.deviceAddress, false)
                        updateDeviceState(deviceInfo)
                        return
                    }
                    if (deviceInfo.deviceAddress == currentDecodeAddress) {
                        resetAllState(ResetReason.DISCONNECTED)
                    }
                    featureStateMap.remove(deviceInfo.deviceAddress)
                }
            }
            // Both events carry a DeviceInfo that only re-evaluates A2DP activity.
            1048595, 1048597 -> updateDeviceState(bluetoothReceiveDTO.data as DeviceInfo?)
            // Packets with no feature switches are ignored. Feature 20 is the wakeup switch cached
            // in switchStateMap, and feature 50 drives the speech-assist sync.
            1048601 -> {
                if (DeviceUtils.getOsVersion() < 34) {
                    LogUtil2.debug("OneshotRepository", "EVENT_ID_BT_EAR_SWITCH_FEATURE os not support!")
                    return
                }
                val deviceInfo2 = bluetoothReceiveDTO.data as DeviceInfo?
                if (deviceInfo2 != null) {
                    val featureSwitchInfo: List<FeatureSwitchInfo>? = deviceInfo2.featureSwitchInfo
                    if (featureSwitchInfo != null && !featureSwitchInfo.isEmpty()) {
                        val featureSwitchStatus = EarphoneUtils.getFeatureSwitchStatus(
                            20,
                            deviceInfo2.featureSwitchInfo
                        )
                        val previousSwitchState = switchStateMap[deviceInfo2.deviceAddress]
                        LogUtil2.logDebug(
                            "OneshotRepository",
                            FeatureSwitchLogSupplier(previousSwitchState, featureSwitchStatus, deviceInfo2, 3)
                        )
                        // The map already holds the new value when OneshotSwitchUpdateTask runs,
                        // so that task receives both the old and the new status explicitly.
                        switchStateMap.put(deviceInfo2.deviceAddress, featureSwitchStatus)
                        val serialQueue = MelodyThreads.MainThread.serialQueue
                        serialQueue.execute(
                            OneshotSwitchUpdateTask(
                                this,
                                deviceInfo2,
                                previousSwitchState,
                                featureSwitchStatus,
                                4
                            )
                        )
                        // Example: pending false and status 1 on a voice-wake whitelisted address
                        // sends intent type 3 with value 0 whatever the old status was. With
                        // pending true or missing, a change to 1 posts a ready check, and a change
                        // to any other value posts OneshotEarphoneTask with mode 0.
                        if (pendingStateMap[deviceInfo2.deviceAddress] == false) {
                            if (featureSwitchStatus == 1) {
                                val deviceAddress = deviceInfo2.deviceAddress
                                if (isVoiceWakeEnabled(deviceAddress)) {
                                    sendOneshotIntent(
                                        AppContext.context,
                                        deviceInfo2.deviceAddress,
                                        3,
                                        0
                                    )
                                }
                            }
                        } else if (previousSwitchState == null || previousSwitchState != featureSwitchStatus) {
                            if (featureSwitchStatus == 1) {
                                serialQueue.getHandler()
                                    .post(OneshotReadyCheckTask(this, deviceInfo2.deviceAddress))
                            } else {
                                deviceConnectingMap.put(deviceInfo2.deviceAddress, false)
                                serialQueue.getHandler()
                                    .post(OneshotEarphoneTask(this, deviceInfo2.deviceAddress, 0))
                            }
                        }
                        // Example: no stored entry and status 1 runs SpeechAssistSyncTask with
                        // true. Stored 0 and new 1 runs it with false. Stored 1 and new 1 runs
                        // nothing. The new value is stored in every case.
                        val featureSwitchStatus2 =
                            EarphoneUtils.getFeatureSwitchStatus(50, deviceInfo2.featureSwitchInfo)
                        if (featureStateMap.containsKey(deviceInfo2.deviceAddress)) {
                            val previousFeatureState = featureStateMap[deviceInfo2.deviceAddress]
                            LogUtil2.logDebug(
                                "OneshotRepository",
                                FeatureLogSupplier(previousFeatureState, featureSwitchStatus2, 23)
                            )
                            if ((previousFeatureState == null || featureSwitchStatus2 != previousFeatureState) && featureSwitchStatus2 == 1) {
                                serialQueue.execute(
                                    SpeechAssistSyncTask(
                                        deviceInfo2.deviceAddress,
                                        this,
                                        false
                                    )
                                )
                            }
                        } else {
                            LogUtil2.logDebug("OneshotRepository", ActionLogMessage(featureSwitchStatus2, 7))
                            if (featureSwitchStatus2 == 1) {
                                val deviceAddress5 = deviceInfo2.deviceAddress
                                serialQueue.execute(
                                    SpeechAssistSyncTask(
                                        deviceAddress5,
                                        this,
                                        true
                                    )
                                )
                            }
                        }
                        featureStateMap.put(deviceInfo2.deviceAddress, featureSwitchStatus2)
                    }
                }
            }
            // Event 1048681 is handled entirely by OneshotEventRunnable mode 1 on workHandler.
            1048681 -> workHandler?.post(
                OneshotEventRunnable(
                    1,
                    this,
                    bluetoothReceiveDTO
                )
            )
            // Dropped on OS versions below 34 or when the packet has no address. Unsolicited
            // events also reach the caching below; solicited responses do so only when successful
            // with operateType 3.
            1048682 -> {
                if (DeviceUtils.getOsVersion() < 34) {
                    LogUtil2.debug("OneshotRepository", "EVENT_ID_BT_ONE_SHOT_STATE_DATA os not support!")
                    return
                }
                val oneshotStateInfo = bluetoothReceiveDTO.data as OneshotStateInfo?
                LogUtil2.logInfo(
                    "OneshotRepository",
                    "EVENT_ID_BT_ONE_SHOT_STATE_DATA oneshotStateInfo = $oneshotStateInfo"
                )
                if (oneshotStateInfo != null) {
                    val address = oneshotStateInfo.address
                    if (address == null || address.length == 0) {
                        LogUtil2.logWarning(
                            "OneshotRepository",
                            "EVENT_ID_BT_ONE_SHOT_STATE_DATA address is empty!"
                        )
                        return
                    }
                    if (oneshotStateInfo.isEvent) {
                        // Session status 1 resets with FIRMWARE_STOP_SESSION and broadcasts
                        // VOICE_COMMAND with false. Status 2 resets with FIRMWARE_UNKNOWN_ERROR.
                        // Any other status leaves the session alone.
                        if (oneshotStateInfo.earphoneSessionStatus == 1) {
                            resetAllState(ResetReason.FIRMWARE_STOP_SESSION)
                            val intent = Intent("android.intent.action.VOICE_COMMAND")
                            intent.putExtra("oplus.intent.extra.VOICE_COMMAND", false)
                            IntentUtil.sendBroadcast(
                                AppContext.context, intent, null as String?
                            )
                        } else if (oneshotStateInfo.earphoneSessionStatus == 2) {
                            resetAllState(ResetReason.FIRMWARE_UNKNOWN_ERROR)
                        }
                        // The VAD value is forwarded to the assistant only while an assistant
                        // session is active.
                        if (sessionState != SpeechAssistState.IDLE) {
                            val vadStatus = oneshotStateInfo.vadStatus
                            val bundle = Bundle()
                            bundle.putInt("vadValue", vadStatus)
                            SpeechAssistAgent.notifyBundle(bundle, "vadChange")
                        }
                    } else {
                        // A non-event packet is a response, so it first completes any waiting
                        // command-1067 future.
                        dispatchSetCommandResult(bluetoothReceiveDTO)
                    }
                    // Example: a response with rspStatus 0 and operateType 3 is cached, while
                    // rspStatus 1 or any other operateType only logs. Events never stop here.
                    if (!oneshotStateInfo.isEvent && (oneshotStateInfo.rspStatus != 0 || oneshotStateInfo.operateType != 3)) {
                        val rspStatus = oneshotStateInfo.rspStatus
                        val operateType = oneshotStateInfo.operateType
                        val isEvent = oneshotStateInfo.isEvent
                        LogUtil2.logWarning(
                            "OneshotRepository",
                            "EVENT_ID_BT_ONE_SHOT_STATE_DATA rspStatus $rspStatus, operateType = $operateType， isEvent：$isEvent"
                        )
                        return
                    }
                    // The old switch value is read before the overwrite so MultiTaskRunnable can
                    // compare it with the new packet.
                    val previousSwitchState = switchStateMap[address]
                    switchStateMap.put(address, oneshotStateInfo.wakeupSwitch)
                    supportOneshotMap.put(address, oneshotStateInfo.isSupportOneshot)
                    channelNumMap.put(address, oneshotStateInfo.channelNum)
                    sampleRateTypeMap.put(address, oneshotStateInfo.sampleRateType)
                    sampleRateMap.put(address, oneshotStateInfo.sampleRate)
                    val serialQueue = MelodyThreads.MainThread.serialQueue
                    serialQueue.execute(
                        MultiTaskRunnable(
                            this,
                            address,
                            previousSwitchState,
                            oneshotStateInfo,
                            8
                        )
                    )
                    // operateType 3 marks the address pending and posts a ready check. A second
                    // ready check, built with the address-first constructor, runs only when the
                    // packet just recorded oneshot support.
                    if (oneshotStateInfo.operateType == 3) {
                        pendingStateMap.put(address, true)
                        serialQueue.getHandler()
                            .post(OneshotReadyCheckTask(this, address))
                        if (supportOneshotMap[address] == true) {
                            serialQueue.execute(
                                OneshotReadyCheckTask(
                                    address,
                                    this
                                )
                            )
                        }
                    }
                }
            }
            1048683 -> {
                // Encode-state events are ignored during test recording. Otherwise only state 1
                // from the active address is passed to workHandler.
                if (isInTestRecordMode.get()) {
                    return
                }
                val oneshotEncodeState = bluetoothReceiveDTO.data as OneshotEncodeState?
                LogUtil2.logDebug("OneshotRepository", LogMessageSupplier2(15, oneshotEncodeState))
                if (oneshotEncodeState != null && oneshotEncodeState.state == 1 && oneshotEncodeState.address != null) {
                    if (oneshotEncodeState.address != activeAddress) {
                        LogUtil2.logWarning(
                            "OneshotRepository",
                            "EVENT_ID_BT_ONE_SHOT_ENCODE_STATE address not active! address = " +
                                LogUtil2.maskAddress(oneshotEncodeState.address) + ", active: " +
                                LogUtil2.maskAddress(activeAddress)
                        )
                        return
                    }
                    workHandler?.post(
                        OneshotEventRunnable(
                            0,
                            this,
                            oneshotEncodeState
                        )
                    )
                }
            }
            // The ready-state request is handled by DeviceDispatchTask mode 5 on the serial queue.
            1048684 -> {
                LogUtil2.debug("OneshotRepository", "EVENT_ID_BT_ONE_SHOT_REQUEST_READY_STATE")
                MelodyThreads.MainThread.serialQueue.getHandler().post(
                    DeviceDispatchTask(
                        5,
                        bluetoothReceiveDTO,
                        this
                    )
                )
            }
            // Execution results need both the packet and an earphone for the decoding address.
            // They are sent with the sessionId read at this moment and dropped with an error log
            // when the wakeup service is not bound.
            1048688 -> {
                val oneshotExeResultInfo =
                    bluetoothReceiveDTO.data as OneshotExeResultInfo?
                LogUtil2.logDebug("OneshotRepository", CustomEqLogMessage(17, oneshotExeResultInfo))
                val earphoneByAddress =
                    EarphoneRepository2.getInstance().getEarphoneByAddress(currentDecodeAddress)
                if (oneshotExeResultInfo != null && earphoneByAddress != null) {
                    val sessionId = sessionId
                    LogUtil2.debug("WakeupServiceAgent", "sendEarphoneExeResultInfo")
                    val service = WakeupServiceAgent.service
                    if (service != null && service.isBound()) {
                        // The IPC HandlerThread is created on first use while
                        // WakeupServiceAgent.handler is null. resetAllState repeats the same lazy
                        // creation.
                        if (WakeupServiceAgent.handler == null) {
                            val thread = HandlerThread("ipc_WakeupServiceAgent")
                            WakeupServiceAgent.handlerThread = thread
                            thread.start()
                            WakeupServiceAgent.handler = Handler(
                                WakeupServiceAgent.handlerThread!!.looper
                            )
                        }
                        WakeupServiceAgent.handler?.post(
                            DispatchTask(
                                oneshotExeResultInfo,
                                earphoneByAddress,
                                sessionId,
                                10
                            )
                        )
                    } else {
                        LogUtil2.logError("WakeupServiceAgent", "sendEarphoneExeResultInfo not bond!")
                    }
                }
            }
        }
    }

    /**
     * Wear-status changes arrive on the notify thread and are handled by DispatchRunnable mode 28
     * on the serial queue.
     */
    private fun onWearStatusChange(status: EarStatusInfo?) {
        MelodyThreads.MainThread.serialQueue.getHandler().post(
            DispatchRunnable(28, status, this)
        )
    }

    /**
     * A null info does nothing. Otherwise exactly one OneshotEarphoneTask mode 1 is posted: for
     * this address if it is A2DP-active, else for the first active entry the map yields, else with
     * a null address. Example: if address A drops out while B is still marked active, the task is
     * posted for B.
     */
    fun updateDeviceState(info: DeviceInfo?) {
        if (info != null) {
            LogUtil2.logDebug("OneshotRepository", DeviceStatusLogSupplier(2, info))
            val activeMap = a2dpActiveMap
            activeMap.put(info.deviceAddress, info.isA2dpActive && info.deviceA2dpConnectState == 2)
            if (activeMap[info.deviceAddress] == true) {
                val deviceAddress = info.deviceAddress
                MelodyThreads.MainThread.serialQueue.getHandler().post(OneshotEarphoneTask(this, deviceAddress, 1))
                return
            }
            for (entry in activeMap.entries) {
                if (entry.value) {
                    val key = entry.key
                    MelodyThreads.MainThread.serialQueue.getHandler().post(OneshotEarphoneTask(this, key, 1))
                    return
                }
            }
            MelodyThreads.MainThread.serialQueue.getHandler().post(OneshotEarphoneTask(this, null, 1))
        }
    }

    /**
     * Handles two response shapes: SetCommandStateInfo completes the future for its own command
     * id, and OneshotStateInfo completes the command-1067 future.
     */
    fun dispatchSetCommandResult(dto: BluetoothReceiveDTO<*>?) {
        if (dto != null) {
            if (dto.data is SetCommandStateInfo) {
                val info = dto.data as SetCommandStateInfo?
                if (info != null) {
                    // Clear bit 15 to get the command id
                    val command = info.mResponseCommand and 0x8000.inv()
                    // Example: a response command of 33840 (0x8430) becomes 1072, which matches
                    // the key sendSwitchCommand registers.
                    LogUtil2.logDebug("OneshotRepository", ResponseLogSupplier(command, 22))
                    // The entry is removed even if its future is already done, so a second
                    // response for the same key finds nothing.
                    val future = pendingFutures.remove(buildKey(command, info.address))
                    if (future != null && !future.isDone) {
                        future.complete(EarphoneUtils.toAddressStatus(info))
                    }
                    // A failed record start/stop response leaves test mode and posts
                    // RecordStopTask for the decoding address with false.
                    if (info.isSetOneshotRecordStartOrStopRsp && !info.isSuccess) {
                        LogUtil2.logWarning(
                            "OneshotRepository",
                            "dispatchSetCommandResult setOneshotRecordStartOrStopRsp failed!"
                        )
                        val address = currentDecodeAddress
                        isInTestRecordMode.set(false)
                        workHandler?.post(RecordStopTask(address, this, false))
                    }
                }
            } else if (dto.data is OneshotStateInfo) {
                val info = dto.data as OneshotStateInfo?
                if (info != null && info.address != null) {
                    // The earphone's rspStatus becomes setCommandStatus of the status passed to
                    // onRecordingStopped's consumer.
                    val future = pendingFutures.remove(buildKey(1067, info.address!!))
                    if (future != null && !future.isDone) {
                        val status = EarphoneAddressStatus()
                        status.address = info.address
                        status.setCommandStatus = info.rspStatus
                        future.complete(status)
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the codec was configured and started. currentDecodeAddress is set
     * even when it returns false.
     */
    fun enterDecodeMode(address: String): Boolean {
        LogUtil2.debug("OneshotRepository", "enterDecodeMode")
        // All five queues are emptied so frames or PCM from an earlier session are neither decoded
        // nor read.
        wakeupFrameQueue.clear()
        wakeupPcmQueue.clear()
        speechAssistPcmQueue.clear()
        testPcmQueue.clear()
        pendingFrameQueue.clear()
        currentDecodeAddress = address
        try {
            val sampleRateType = sampleRateTypeMap[address]
            if (sampleRateType != null) {
                // Example: sampleRateType 3, a zero sample rate or a missing channel count each
                // logs the bad value and returns false before any codec work.
                if (sampleRateType == 0 || sampleRateType == 1 || sampleRateType == 2) {
                    val sampleRate = sampleRateMap[address]
                    if (sampleRate != null && sampleRate != 0) {
                        val channelCount = channelNumMap[address]
                        if (channelCount != null && channelCount != 0) {
                            if (decoder == null) {
                                decoder = MediaCodec.createDecoderByType("audio/opus")
                            }
                            // The flag is raised before the codec starts so its first input
                            // callback is not rejected. It is then set to the outcome, so a failed
                            // configure leaves it false.
                            isInDecodeMode.set(true)
                            val result = decodeOpusAsync(sampleRateType, sampleRate, channelCount)
                            isInDecodeMode.set(result)
                            LogUtil2.logDebug(
                                "OneshotRepository",
                                MessageSupplier(6, sampleRate, channelCount, result)
                            )
                            return result
                        }
                        LogUtil2.logError("OneshotRepository", "enterDecodeMode channelCount:$channelCount")
                        return false
                    }
                    LogUtil2.logError("OneshotRepository", "enterDecodeMode sampleRate:$sampleRate")
                    return false
                }
            }
            LogUtil2.logError("OneshotRepository", "enterDecodeMode sampleRateType:$sampleRateType")
            return false
        } catch (e: Exception) {
            LogUtil2.logException("OneshotRepository", "enterDecodeMode", e)
            return false
        }
    }

    /**
     * A null reason resets silently. A non-null reason is reported to the wakeup service only
     * while a wakeup is in progress, to the assistant only while a session is active, and to error
     * tracking in every case. Both state fields are still read before they are cleared.
     */
    fun resetAllState(reason: ResetReason?) {
        LogUtil2.logDebug("OneshotRepository", DispatchSupplier(18, this, reason))
        if (isInDecodeMode.get()) {
            // stopDecode only posts the stop to workHandler, so the codec may deliver callbacks
            // for a little while after this returns.
            stopDecode()
        }
        if (reason != null) {
            if (state != WakeupState.IDLE) {
                val code = reason.code
                LogUtil2.logDebug("WakeupServiceAgent", ResponseLogSupplier(code, 24))
                val service = WakeupServiceAgent.service
                if (service != null && service.isBound()) {
                    if (WakeupServiceAgent.handler == null) {
                        val thread = HandlerThread("ipc_WakeupServiceAgent")
                        WakeupServiceAgent.handlerThread = thread
                        thread.start()
                        WakeupServiceAgent.handler = Handler(
                            WakeupServiceAgent.handlerThread!!.looper
                        )
                    }
                    WakeupServiceAgent.handler?.post(WakeupErrorTask(code))
                } else {
                    LogUtil2.logError("WakeupServiceAgent", "onError not bond!, errorCode: $code")
                }
            }
            if (sessionState != SpeechAssistState.IDLE) {
                val message = reason.message
                val code = reason.code
                LogUtil2.debug("SpeechAssistAgent", "onError")
                SpeechAssistAgent.getHandler()?.post(ErrorNotifyTask(message, code, 9))
            }
            SharedUtils.trackErrorMsg(7, reason.message)
        }
        // Both state fields become IDLE and both timers are cancelled, whatever the reason.
        state = WakeupState.IDLE
        sessionState = SpeechAssistState.IDLE
        workHandler?.removeCallbacks(timeoutTask)
        workHandler?.removeCallbacks(stopTask)
        if (currentDecodeAddress != null) {
            val earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(currentDecodeAddress)
            // The stop intent, type 2 with value 1, is sent only when the earphone reports
            // connectionState 2. Otherwise only a warning is logged and neither stop map is
            // updated.
            if (earphone != null && earphone.connectionState == 2) {
                sendOneshotIntent(AppContext.context, currentDecodeAddress!!, 2, 1)
                stopStateMap.put(currentDecodeAddress, null)
                lastStopTimeMap.put(currentDecodeAddress, SystemClock.elapsedRealtime())
            } else {
                LogUtil2.logWarning(
                    "OneshotRepository",
                    "resetAllState connectionState: ${earphone?.connectionState}"
                )
            }
        } else {
            LogUtil2.logWarning("OneshotRepository", "resetAllState mCurrentDecodeAddress is null!")
        }
        // The assistant's unbind is scheduled on every reset. The wakeup service unbind is
        // re-armed 30000 ms ahead, with the removal first so repeated resets keep only the latest
        // timer.
        SpeechAssistAgent.unbindServiceDelay()
        val service = WakeupServiceAgent.service
        if (service != null && service.isBound()) {
            LogUtil2.debug("WakeupServiceAgent", "unbindServiceDelay")
            val unbindTask = WakeupServiceAgent.stopTask
            WakeupServiceAgent.getHandler()?.removeCallbacks(unbindTask)
            WakeupServiceAgent.getHandler()?.postDelayed(unbindTask, 30000L)
        } else {
            LogUtil2.debug("WakeupServiceAgent", "unbindServiceDelay not bond return")
        }
        LogUtil2.debug("OneshotRepository", "resetAllState end")
    }

    /**
     * Recording is started or stopped only on test builds; here the request is answered at once
     * with status 1 and no command goes to the earphone.
     */
    override fun startOrStopRecord(deviceMac: String, isStart: Boolean): CompletableFuture<EarphoneAddressStatus> {
        LogUtil2.logDebug("OneshotRepository", LorveTroTask(5, isStart))
        LogUtil2.debug("OneshotRepository", "startOrStopRecord not beta version!")
        return CompletableFuture.completedFuture(EarphoneAddressStatus(deviceMac, 1))
    }

    /**
     * Runs OneshotTask mode 2 on the common ForkJoinPool. It is the same work handleMessage does
     * for message 30001.
     */
    override fun stopRecord() {
        ForkJoinPool.commonPool().execute(OneshotTask(this, 2))
    }

    /**
     * Message 30001 stops recording and replies with no data. Message 30002 answers with command
     * status 1 and sends nothing to the earphone. Any other what returns false so another handler
     * can take it.
     */
    override fun handleMessage(msg: Message): Boolean {
        val data = msg.data
        val what = msg.what
        if (what != 30001) {
            if (what != 30002) {
                return false
            }
            data.getString("macAddress")
            val value = data.getBoolean("value")
            LogUtil2.logDebug("OneshotRepository", LorveTroTask(5, value))
            MelodyModelManager.getInstance().isFeatureOneEnabled()
            LogUtil2.debug("OneshotRepository", "startOrStopRecord not beta version!")
            // Unlike startOrStopRecord, this status carries no address.
            val status = EarphoneAddressStatus()
            status.setCommandStatus = 1
            val future = CompletableFuture.completedFuture(status)
            MessengerServerHelper.handleFutureWithCallback(msg, future, null)
            return true
        }
        ForkJoinPool.commonPool().execute(OneshotTask(this, 2))
        MessengerServerHelper.sendReply(msg, null)
        return true
    }

    /**
     * Sends command 1072 with the value through sendRequest. Success is passed to ActionConsumer
     * with MultiFunction(18), and failures to ZenModeValueFunction(28).
     */
    fun sendSwitchCommand(value: Int, address: String) {
        LogUtil2.logDebug("OneshotRepository", ActionLogMessage(value, 8))
        val future = sendRequest(address, 1072, CommandSupplier(address, value, 10) as Supplier<CompletableFuture<EarphoneAddressStatus>>)
        val callback = MultiFunction(18)
        future.thenAccept(ActionConsumer(7, callback)).exceptionally(ZenModeValueFunction(28) as java.util.function.Function<Throwable, Void?>)
    }

    /**
     * compute runs atomically per key on the ConcurrentHashMap. The remapping function receives
     * any future already stored under the key, and whatever it returns is stored and handed back,
     * so callers rely on it returning a future.
     */
    fun sendRequest(
        address: String,
        command: Int,
        supplier: Supplier<CompletableFuture<EarphoneAddressStatus>>
    ): CompletableFuture<EarphoneAddressStatus> {
        val key = buildKey(command, address)
        val futures = pendingFutures
        val function = CallbackDispatcher2(18, supplier)
        val result = futures.compute(key, BiKindFunction(10, function) as BiFunction<String, CompletableFuture<EarphoneAddressStatus>?, CompletableFuture<EarphoneAddressStatus>?>)
        return result!!
    }

    /**
     * Returns true once the codec has started and false on any exception. The callback is set
     * before configure, as MediaCodec's asynchronous mode requires, and it runs on the new decode
     * thread.
     */
    fun decodeOpusAsync(sampleRateType: Int, sampleRate: Int, channelCount: Int): Boolean {
        try {
            val thread = HandlerThread("decode_data_OneshotRepository", -16)
            decodeThread = thread
            thread.start()
            decodeHandler = Handler(decodeThread!!.looper)
            val codec = decoder
            codec?.setCallback(object : MediaCodec.Callback() {
                override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {
                    LogUtil2.logException("OneshotRepository", "onError", e)
                }

                // take() blocks the decode thread until a frame arrives. The flag is checked again
                // after waking because decoding may have stopped while it waited; in that case the
                // input buffer is never queued back.
                override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
                    try {
                        if (!isInDecodeMode.get()) {
                            LogUtil2.logWarning(
                                "OneshotRepository",
                                "onInputBufferAvailable mIsInDecodeMode is false!"
                            )
                            return
                        }
                        val inputBuffer = codec.getInputBuffer(index)
                        if (inputBuffer == null) {
                            LogUtil2.logError(
                                "OneshotRepository",
                                "onInputBufferAvailable inputBuffer is null!"
                            )
                            return
                        }
                        inputBuffer.clear()
                        val frame: ByteArray? = wakeupFrameQueue.take()
                        if (!isInDecodeMode.get()) {
                            return
                        }
                        if (frame == null) {
                            LogUtil2.logWarning(
                                "OneshotRepository",
                                "onInputBufferAvailable frameData is null!"
                            )
                            return
                        }
                        inputBuffer.put(frame, 0, frame.size)
                        // Each frame is queued whole with presentation time 0 and no flags.
                        codec.queueInputBuffer(index, 0, frame.size, 0L, 0)
                    } catch (e: Exception) {
                        LogUtil2.logException(
                            "OneshotRepository",
                            "onInputBufferAvailable error!, index = $index",
                            e
                        )
                    }
                }

                // Copies the decoded bytes, reads them as little-endian 16-bit samples,
                // downsamples them and queues the result. The output buffer is released only while
                // decode mode is still on.
                override fun onOutputBufferAvailable(
                    codec: MediaCodec,
                    index: Int,
                    bufferInfo: MediaCodec.BufferInfo
                ) {
                    try {
                        if (!isInDecodeMode.get()) {
                            return
                        }
                        val outputBuffer = codec.getOutputBuffer(index)
                        if (outputBuffer != null) {
                            outputBuffer.position(bufferInfo.offset)
                            outputBuffer.limit(bufferInfo.offset + bufferInfo.size)
                            val bytes = ByteArray(bufferInfo.size)
                            outputBuffer.get(bytes)
                            val shortBuffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
                            val sampleCount = shortBuffer.remaining()
                            val samples = ShortArray(sampleCount)
                            shortBuffer.get(samples)
                            val outputSampleRate: Int
                            if (codec.outputFormat.containsKey("sample-rate")) {
                                if (!isInDecodeMode.get()) {
                                    return
                                }
                                outputSampleRate = codec.outputFormat.getInteger("sample-rate")
                            } else {
                                outputSampleRate = 48000
                            }
                            // Downsample to the device sample rate by keeping every step-th sample
                            val step = outputSampleRate / sampleRate
                            val outputCount = sampleCount / step
                            val downsampled = ShortArray(outputCount)
                            for (n in 0 until outputCount) {
                                downsampled[n] = samples[n * step]
                            }
                            val pcm = ByteBuffer.allocate(outputCount * 2).order(ByteOrder.LITTLE_ENDIAN)
                            for (n in 0 until outputCount) {
                                pcm.putShort(downsampled[n])
                            }
                            // In test mode only testPcmQueue receives the PCM. Otherwise the
                            // wakeup queue gets it only while no assistant session is running, and
                            // the assistant queue always gets it. Both queues share the same
                            // backing array, and the readers only copy from it.
                            if (isInTestRecordMode.get()) {
                                testPcmQueue.offer(pcm.array())
                            } else {
                                if (sessionState == SpeechAssistState.IDLE && !wakeupPcmQueue.offer(pcm.array())) {
                                    LogUtil2.logWarning(
                                        "OneshotRepository",
                                        "onOutputBufferAvailable mPcmDataQueue wakeupOfferResult failed!"
                                    )
                                }
                                if (!speechAssistPcmQueue.offer(pcm.array())) {
                                    LogUtil2.logWarning(
                                        "OneshotRepository",
                                        "onOutputBufferAvailable mPcmDataQueue speechAssistOfferResult failed!"
                                    )
                                }
                            }
                        } else {
                            LogUtil2.logWarning(
                                "OneshotRepository",
                                "onOutputBufferAvailable outputBuffer is null! index = $index"
                            )
                        }
                    } catch (e: Exception) {
                        LogUtil2.logException(
                            "OneshotRepository",
                            "onOutputBufferAvailable error! index = $index",
                            e
                        )
                    }
                    // The release has its own try, so a failure while converting still returns the
                    // buffer to the codec.
                    try {
                        if (!isInDecodeMode.get()) {
                            LogUtil2.logWarning(
                                "OneshotRepository",
                                "onOutputBufferAvailable mIsInDecodeMode is false!"
                            )
                        } else {
                            codec.releaseOutputBuffer(index, false)
                        }
                    } catch (e: Exception) {
                        LogUtil2.logException(
                            "OneshotRepository",
                            "onOutputBufferAvailable releaseOutputBuffer error! index = $index",
                            e
                        )
                    }
                }

                override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {
                    LogUtil2.logWarning("OneshotRepository", "onOutputFormatChanged")
                }
            }, decodeHandler)
            // The format uses the cached rate and channel count and requests low-latency decoding.
            val format = MediaFormat.createAudioFormat("audio/opus", sampleRate, channelCount)
            format.setInteger("low-latency", 1)
            LogUtil2.logDebug("OneshotRepository", ResponseLogSupplier(sampleRateType, 23))
            // Patch the input sample rate field of the Opus identification header
            when (sampleRateType) {
                0 -> {
                    opusHeaderBytes[12] = -128
                    opusHeaderBytes[13] = 62
                }
                1 -> {
                    opusHeaderBytes[12] = 0
                    opusHeaderBytes[13] = 125
                }
                2 -> {
                    opusHeaderBytes[12] = -128
                    opusHeaderBytes[13] = -69
                }
                else -> {
                    LogUtil2.logError("OneshotRepository", "decodeOpusAsync sampleRateType :$sampleRateType")
                    opusHeaderBytes[12] = -128
                    opusHeaderBytes[13] = 62
                }
            }
            format.setByteBuffer("csd-0", ByteBuffer.wrap(opusHeaderBytes))
            format.setByteBuffer("csd-1", ByteBuffer.wrap(opusCommentBytes))
            format.setByteBuffer("csd-2", ByteBuffer.wrap(opusTrailerBytes))
            // No output surface is given because the output is read back as raw PCM.
            decoder?.configure(format, null, null, 0)
            MediaCodec.BufferInfo()
            decoder?.start()
            return true
        } catch (e: Exception) {
            LogUtil2.logException("OneshotRepository", "decodeOpusAsync", e)
            return false
        }
    }

    /**
     * Stopping is asynchronous: it only posts OneshotTask mode 3 to workHandler, and nothing
     * happens while workHandler is null.
     */
    fun stopDecode() {
        LogUtil2.debug("OneshotRepository", "stopDecode")
        workHandler?.post(OneshotTask(this, 3))
    }

    fun postUpdate() {
        // Posts OneshotTaskRunnable mode 4 to the serial queue.
        MelodyThreads.MainThread.serialQueue.getHandler().post(OneshotTaskRunnable(this, 4))
    }

    /**
     * Does nothing while already decoding or in test recording. Every failed precondition ends in
     * resetAllState(CODE_ERROR). Example: support true with switch 0 logs support:true isOpen:0
     * and then resets.
     */
    fun tryEnterDecodeMode(address: String) {
        if (!isInDecodeMode.get() && !isInTestRecordMode.get()) {
            // A session that has reached ANSWERING is treated as over, so it does not block a new
            // wakeup.
            if (sessionState == SpeechAssistState.ANSWERING) {
                sessionState = SpeechAssistState.IDLE
            }
            if (supportOneshotMap[address] == true) {
                val switchState = switchStateMap[address]
                if (switchState != null && switchState == 1) {
                    val sampleRate = sampleRateMap[address]
                    // A missing rate passes this check, but enterDecodeMode then rejects it, which
                    // leads to the CODE_ERROR reset below.
                    if (sampleRate == null || sampleRate != 0) {
                        // The pending assistant unbind is cancelled before binding is considered,
                        // so a scheduled unbind cannot drop the new session.
                        SpeechAssistAgent.getHandler()?.removeCallbacks(SpeechAssistAgent.unbindTask)
                        if (com.heytap.speechassist.conversation.sdk.a_2.h_4.get() == 2) {
                            LogUtil2.debug("SpeechAssistAgent", "bindService already bind, return.")
                        } else {
                            LogUtil2.debug("SpeechAssistAgent", "bindService")
                            SpeechAssistAgent.getHandler()?.post(StartupTask(11))
                        }
                        // The pre-init notice and tracking event 85 with value 2001 are sent only
                        // when no assistant session is running.
                        if (sessionState == SpeechAssistState.IDLE) {
                            SpeechAssistAgent.notifyBundle(Bundle(), "headset_voice_wake_up_pre_init")
                            val earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(address)
                            if (earphone != null) {
                                val productId = earphone.productId
                                val macAddress = earphone.macAddress
                                val deviceCategory = EarphoneUtils.getTrackInfo(earphone)
                                SharedUtils.trackFunClick(85, productId, macAddress, deviceCategory, "2001")
                            }
                        }
                        // On success StartupTask mode 7 is posted. With no assistant session, the
                        // wakeup callback is installed and the service's delayed stop is
                        // cancelled. Then either a recognition starts with a new sessionId, or a
                        // bind is posted when the service is not bound.
                        if (enterDecodeMode(address)) {
                            MelodyThreads.MainThread.serialQueue.getHandler().post(StartupTask(7))
                            LogUtil2.logDebug("OneshotRepository", StateLogSupplier(this, 0))
                            if (sessionState == SpeechAssistState.IDLE) {
                                WakeupServiceAgent.callback = wakeupCallback
                                WakeupServiceAgent.getHandler()?.removeCallbacks(WakeupServiceAgent.stopTask)
                                val service = WakeupServiceAgent.service
                                if (service != null && service.isBound()) {
                                    if (!isInTestRecordMode.get()) {
                                        WakeupServiceAgent.notifyRecognition(
                                            ++sessionId,
                                            EarphoneRepository2.getInstance().getEarphoneByAddress(address)
                                        )
                                        MelodyModelManager.getInstance().isFeatureOneEnabled()
                                    }
                                } else {
                                    // The service is read again. If it is still unbound,
                                    // BindServiceTask mode 13 is posted on the agent's handler.
                                    val boundService = WakeupServiceAgent.service
                                    if (boundService != null && boundService.isBound()) {
                                        LogUtil2.debug("WakeupServiceAgent", "bindService already bind, return.")
                                    } else {
                                        LogUtil2.logWarning("WakeupServiceAgent", "bindService doBind")
                                        WakeupServiceAgent.getHandler()?.post(BindServiceTask(13))
                                    }
                                }
                            }
                            // Only a wakeup-driven session arms the 6000 ms timeout and enters
                            // STARTING.
                            if (sessionState == SpeechAssistState.IDLE) {
                                state = WakeupState.STARTING
                                workHandler?.removeCallbacks(timeoutTask)
                                workHandler?.postDelayed(timeoutTask, 6000L)
                            }
                            return
                        }
                        LogUtil2.logWarning("OneshotRepository", "tryEnterDecodeMode enterDecodeMode failed!")
                        resetAllState(ResetReason.CODE_ERROR)
                        return
                    }
                    LogUtil2.logWarning("OneshotRepository", "tryEnterDecodeMode sample rate is 0!")
                    resetAllState(ResetReason.CODE_ERROR)
                    return
                }
            }
            val support = supportOneshotMap[address]
            val isOpen = switchStateMap[address]
            LogUtil2.logWarning("OneshotRepository", "tryEnterDecodeMode support:$support isOpen:$isOpen")
            resetAllState(ResetReason.CODE_ERROR)
        }
    }

    /**
     * Writes the per-device switch setting, broadcasts it to the wakeup package, and pushes wear
     * status when the result is 1. Any exception, including a missing setting, is caught and
     * logged at the end.
     */
    fun updateOneshotSwitch(currentValue: Int, newValue: Int, address: String?) {
        try {
            if (!TextUtils.isEmpty(address)) {
                val deviceId = DeviceUtils.getDeviceId(address)
                if (deviceId == null || deviceId.length == 0) {
                    LogUtil2.logError(
                        "OneshotRepository",
                        "updateOneshotSwitch deviceId is not valid! address:" + LogUtil2.maskAddress(address)
                    )
                    return
                }
                // The holder is what SwitchValueLogSupplier receives, so the log shows the final
                // value written.
                val switchValue = Ref.IntRef()
                switchValue.element = newValue
                // Example for a whitelisted device: current 1 and new 1 returns without writing.
                // Current 0 and new 1 writes "1", broadcasts, and pushes the wear status.
                if (isVoiceWakeEnabled(address!!)) {
                    if (currentValue == switchValue.element) {
                        return
                    }
                } else {
                    // Devices that are not whitelisted continue only when the earphone's name
                    // equals the literal here and the stored setting is 1. The value then written
                    // is forced to 0.
                    val earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(address)
                    if (earphone?.name != "OPPO Enco X2") {
                        return
                    }
                    val contentResolver = AppContext.context.contentResolver
                    val key = "melody_oneshot_switch_$deviceId"
                    val stored = SettingsCompat.Secure.getString(contentResolver, key)
                    val storedValue: Int
                    try {
                        // A missing or non-numeric stored value becomes a
                        // SettingNotFoundException, which the outer catch logs, so nothing is
                        // written or sent.
                        storedValue = Integer.parseInt(stored)
                    } catch (e: NumberFormatException) {
                        throw Settings.SettingNotFoundException(key)
                    }
                    if (storedValue != 1) {
                        return
                    }
                    switchValue.element = 0
                    LogUtil2.logDebug("OneshotRepository", StringLogSupplier(address, 0))
                }
                LogUtil2.logDebug("OneshotRepository", SwitchValueLogSupplier(17, address, switchValue))
                val contentResolver = AppContext.context.contentResolver
                val key = "melody_oneshot_switch_$deviceId"
                SettingsCompat.Secure.putString(contentResolver, key, Integer.toString(switchValue.element))
                val intent = Intent("com.oplus.melody.oneshot.ONESHOT_SWITCH_CHANGE")
                intent.setPackage("com.oplus.ovoicemanager.wakeup")
                intent.putExtra("deviceId", deviceId)
                intent.putExtra("switchValue", switchValue.element)
                IntentUtil.sendBroadcast(AppContext.context, intent, "oplus.permission.OPLUS_COMPONENT_SAFE")
                // The wear status is pushed only when the written value is 1. A missing earphone
                // or ear status only logs a warning.
                if (switchValue.element == 1) {
                    val earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(address)
                    if (earphone?.earStatus != null) {
                        updateWearStatus(EarStatusInfo(address, earphone.earStatus))
                        return
                    }
                    LogUtil2.logWarning(
                        "OneshotRepository",
                        "updateOneshotSwitch earphoneDTO is null!: " + LogUtil2.maskAddress(address)
                    )
                }
            }
        } catch (e: Exception) {
            LogUtil2.logException("OneshotRepository", "updateOneshotSwitch", e)
        }
    }

    /**
     * Only voice-wake whitelisted addresses are handled. The JSON is always stored under a
     * device-id key, but it is broadcast to both packages only while the cached switch is 1.
     * Exceptions are logged and not rethrown.
     */
    fun updateWearStatus(status: EarStatusInfo) {
        try {
            val address = status.address
            if (isVoiceWakeEnabled(address)) {
                // A null device id throws here, and the catch logs it, so nothing is stored or
                // sent.
                val deviceId = DeviceUtils.getDeviceId(status.address)!!
                // The stored JSON carries the device id instead of the address
                status.address = deviceId
                val json = JsonUtils.toJsonString(status)
                // The caller's object keeps its address; it holds the device id only while it is
                // being serialised.
                status.address = address
                SettingsCompat.Secure.putString(
                    AppContext.context.contentResolver,
                    "melody_oneshot_wear_status_$deviceId",
                    json
                )
                LogUtil2.logDebug("OneshotRepository", WearStatusLogSupplier(json, address, 5))
                val switchState = switchStateMap[address]
                if (switchState != null && switchState == 1) {
                    val intent = Intent("com.oplus.melody.oneshot.WEAR_STATUS_CHANGE")
                    intent.setPackage("com.oplus.ovoicemanager.wakeup")
                    intent.putExtra("deviceId", deviceId)
                    intent.putExtra("wearStatus", json)
                    val speechIntent = Intent("com.oplus.melody.oneshot.WEAR_STATUS_CHANGE")
                    speechIntent.setPackage("com.heytap.speechassist")
                    speechIntent.putExtra("deviceId", deviceId)
                    speechIntent.putExtra("wearStatus", json)
                    IntentUtil.sendBroadcast(AppContext.context, intent, "oplus.permission.OPLUS_COMPONENT_SAFE")
                    IntentUtil.sendBroadcast(AppContext.context, speechIntent, "oplus.permission.OPLUS_COMPONENT_SAFE")
                }
            }
        } catch (e: Exception) {
            LogUtil2.logException("OneshotRepository", "updateWearStatus", e)
        }
    }

    /**
     * The PCM readers take the repository explicitly. The other helpers use no instance state at
     * all.
     */
    companion object {
        /** The value Java callers read before resetting the repository's state. */
        const val DEFAULT_VALUE: Int = 0

        /**
         * Fills data starting at offsetInBytes and returns how many bytes were copied. It blocks
         * on take() only when there is no leftover chunk.
         */
        private fun readWakeupPcm(
            repository: OneshotRepository,
            data: ByteArray,
            offsetInBytes: Int,
            sizeInBytes: Int
        ): Int {
            val queue = repository.wakeupPcmQueue
            val pending = repository.wakeupPcmBuffer
            if (pending == null || pending.isEmpty()) {
                repository.wakeupPcmBuffer = queue.take()
            }
            var remaining = sizeInBytes
            var totalRead = 0
            // Example for a 640-byte read: a 400-byte chunk is copied whole, the next queued
            // 400-byte chunk supplies 240, and 160 bytes stay in wakeupPcmBuffer, so it returns
            // 640. If no second chunk is queued yet, it returns 400 and the buffer is left null.
            while (remaining > 0) {
                val buffer = repository.wakeupPcmBuffer
                if (buffer == null) {
                    break
                }
                if (buffer.size < remaining) {
                    totalRead += buffer.size
                    // The target index equals offsetInBytes plus the bytes already written.
                    System.arraycopy(buffer, 0, data, sizeInBytes - remaining + offsetInBytes, buffer.size)
                    remaining -= buffer.size
                    if (remaining > 0 && queue.size > 0) {
                        repository.wakeupPcmBuffer = queue.take()
                        continue
                    }
                    repository.wakeupPcmBuffer = null
                    return totalRead
                }
                totalRead += remaining
                System.arraycopy(buffer, 0, data, sizeInBytes - remaining + offsetInBytes, remaining)
                repository.wakeupPcmBuffer =
                    if (buffer.size - remaining > 0) buffer.copyOfRange(remaining, buffer.size) else null
                remaining = 0
            }
            return totalRead
        }

        /**
         * Works like readWakeupPcm but uses poll(), so it returns 0 at once when nothing is queued
         * instead of waiting.
         */
        private fun readSpeechAssistPcm(
            repository: OneshotRepository,
            data: ByteArray,
            offsetInBytes: Int,
            sizeInBytes: Int
        ): Int {
            val queue = repository.speechAssistPcmQueue
            val pending = repository.speechAssistPcmBuffer
            if (pending == null || pending.isEmpty()) {
                val polled = queue.poll()
                repository.speechAssistPcmBuffer = polled
                if (polled == null) {
                    return 0
                }
            }
            var remaining = sizeInBytes
            var totalRead = 0
            while (remaining > 0) {
                // Non-null here because the entry check returns on null and the loop only
                // continues after a non-null poll.
                val buffer = repository.speechAssistPcmBuffer!!
                if (buffer.size < remaining) {
                    totalRead += buffer.size
                    System.arraycopy(buffer, 0, data, sizeInBytes - remaining + offsetInBytes, buffer.size)
                    remaining -= buffer.size
                    if (remaining > 0 && queue.size > 0) {
                        val next = queue.poll()
                        repository.speechAssistPcmBuffer = next
                        if (next == null) {
                            return totalRead
                        }
                        continue
                    }
                    repository.speechAssistPcmBuffer = null
                    return totalRead
                }
                totalRead += remaining
                System.arraycopy(buffer, 0, data, sizeInBytes - remaining + offsetInBytes, remaining)
                repository.speechAssistPcmBuffer =
                    if (buffer.size - remaining > 0) buffer.copyOfRange(remaining, buffer.size) else null
                remaining = 0
            }
            return totalRead
        }

        /**
         * Sends one message to the Bluetooth service through BtServiceHelper with code 1089. The
         * address, type and value travel as extras. This code uses type 2 with value 1 on reset,
         * type 3 with value 0 when the switch turns on, and type 4 with value 0 when the assistant
         * answers.
         */
        @JvmStatic
        fun sendOneshotIntent(
            context: Context,
            address: String,
            type: Int,
            value: Int
        ) {
            LogUtil2.logDebug("OneshotRepository", IntentLogSupplier(type, value, 8))
            val intent = BtServiceHelper.createServiceIntent(1089, context)
            intent.putExtra("param_address", address)
            intent.putExtra("param_type", type)
            intent.putExtra("param_value", value)
            BtServiceHelper.sendServiceMessage(context, intent)
        }

        /**
         * Validates the request, then picks a reader by tag. Every rejection returns 0: test mode,
         * decode mode off, a negative offset, a size below 1, no room after the offset, or a size
         * larger than that room. Example: a 1024-byte array with offset 512 and size 640 has room
         * for 512 and returns 0.
         */
        @JvmStatic
        fun readPcmData(
            repository: OneshotRepository,
            data: ByteArray,
            offsetInBytes: Int,
            sizeInBytes: Int,
            tag: String
        ): Int {
            if (repository.isInTestRecordMode.get()) {
                LogUtil2.logWarning("OneshotRepository", "readPcmData mIsInTestRecordMode is true!, $tag")
                return 0
            }
            if (repository.isInDecodeMode.get()) {
                if (offsetInBytes < 0) {
                    LogUtil2.logError(
                        "OneshotRepository",
                        "readPcmData error! offsetInBytes:$offsetInBytes, from:$tag"
                    )
                    return 0
                }
                if (sizeInBytes < 1) {
                    LogUtil2.logError(
                        "OneshotRepository",
                        "readPcmData error! sizeInBytes:$sizeInBytes, from:$tag"
                    )
                    return 0
                }
                val actualRemaining = data.size - offsetInBytes
                if (actualRemaining < 1) {
                    LogUtil2.logError(
                        "OneshotRepository",
                        "readPcmData error! audioData.size:${data.size}, offsetInBytes:$offsetInBytes, from:$tag"
                    )
                    return 0
                }
                if (sizeInBytes > actualRemaining) {
                    LogUtil2.logError(
                        "OneshotRepository",
                        "readPcmData error! audioData.size:${data.size}, offsetInBytes:$offsetInBytes, sizeInBytes:$sizeInBytes, from:$tag"
                    )
                    return 0
                }
                // An unknown tag falls through to the warning and returns 0. Exceptions from the
                // readers, including an interrupted take(), are logged and also return 0.
                try {
                    if (tag == "from_wakeup") {
                        return readWakeupPcm(repository, data, offsetInBytes, sizeInBytes)
                    }
                    if (tag == "from_speechAssist") {
                        return readSpeechAssistPcm(repository, data, offsetInBytes, sizeInBytes)
                    }
                } catch (e: Exception) {
                    LogUtil2.logException("OneshotRepository", "readPcmData $tag", e)
                }
            }
            LogUtil2.logWarning("OneshotRepository", "readPcmData data size is 0. $tag")
            return 0
        }

        /**
         * Looks up the whitelist config by the address passed in. Returns true only when the
         * config exists, has a function block, and its voiceWake equals 3.
         */
        @JvmStatic
        fun isVoiceWakeEnabled(address: String): Boolean {
            val earphoneSettingItem: WhitelistConfigDTO? =
                WhitelistRepository.getInstance().getConfigByName(address)
            if (earphoneSettingItem != null) {
                val function = earphoneSettingItem.function
                if (function != null && function.voiceWake == 3) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun buildKey(command: Int, address: String): String {
            // Example: command 1072 for address "addr" gives "addr_1072", the key sendRequest
            // stores and dispatchSetCommandResult removes.
            return "${address}_${command}"
        }
    }
}
