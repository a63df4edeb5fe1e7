/*
 * Runs one of two checks for an earphone address, chosen only by constructor argument order. The
 * address-first form builds a multi-conversation flag and sends request 1070 through
 * repository.sendRequest, with its result handled asynchronously. OneshotTask's connected-device
 * scan posts this form. The repository-first form walks a chain of gates: audio format, support,
 * switch, voice wake, the wakeup app's meta-data flag, and speech assistant oneshot support and
 * switch. When every gate passes, it creates the repository's work thread, handler and opus
 * decoder if they are absent, marks the address connecting and sends the oneshot intent.
 */
package app.oneshot

import android.media.MediaCodec
import android.os.Handler
import android.os.HandlerThread
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import app.ai.helpers.ActionLogMessage
import app.ai.helpers.SpeechAssistStatus
import app.async.LogMessageSupplier2
import app.devicecard3.CustomEqLogMessage
import app.events2.MultiFunction
import app.firmware.upgrade.CommandSupplier
import app.hearing3.ExceptionHandler
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import java.util.concurrent.CompletableFuture
import java.util.function.Supplier
import app.hearing3.HearingEnhanceResultConsumer
import kotlin.jvm.internal.Ref

/**
 * The primary constructor is private; (address, repository) gives kind 0 and (repository, address)
 * gives kind 1, so swapping the arguments changes which branch runs.
 */
class OneshotReadyCheckTask private constructor(val kind: Int, val repository: OneshotRepository, val address: String) : Runnable {
    constructor(address: String, repository: OneshotRepository) : this(0, repository, address)
    constructor(repository: OneshotRepository, address: String) : this(1, repository, address)

    override fun run() {
        when (kind) {
            0 -> {
                val context = AppContext.context

                if (com.heytap.speechassist.conversation.sdk.a_2.f(context)) {
                    // The flag becomes 1 in two cases. If the assistant is available,
                    // multi-conversation must be both supported and on. If it is not available,
                    // the stored earphone's multiConversationSwitch must be 1. An available
                    // assistant with multi-conversation off gives 0 without consulting the
                    // earphone.
                    var shouldSupportMulti = 0
                    val speechAssistEnabled = SpeechAssistStatus.isAvailable()

                    if (speechAssistEnabled) {
                        if (SpeechAssistStatus.isMultiConversationSupported() && SpeechAssistStatus.isMultiConversationOn()) {
                            shouldSupportMulti = 1
                        }
                    } else {
                        val earphoneDTO = EarphoneRepository2.getInstance().getEarphoneByAddress(address)
                        if (earphoneDTO?.multiConversationSwitch == 1) {
                            shouldSupportMulti = 1
                        }
                    }

                    LogUtil2.debugLazy("OneshotRepository", ActionLogMessage(shouldSupportMulti, 9))
                    // Request code 1070 goes through the repository with a supplier built from the
                    // address and the flag; the cast matches sendRequest's typed supplier
                    // parameter.
                    val future = repository.sendRequest(address, 1070, CommandSupplier(address, shouldSupportMulti, 11) as Supplier<CompletableFuture<EarphoneAddressStatus>>)

                    // Completion and failure are handled on the future, so run returns before the
                    // request finishes.
                    future.thenAccept(HearingEnhanceResultConsumer(3, MultiFunction(19))).exceptionally(ExceptionHandler(1) as java.util.function.Function<Throwable, Void?>)
                }
            }
            else -> {
                // A missing sample rate or channel count passes; only an explicit 0 fails. For
                // example, sampleRate 16000 with channelNum null continues, while sampleRate 0
                // falls through to the log at the end.
                val sampleRate = repository.sampleRateMap[address]
                if (sampleRate == null || sampleRate != 0) {
                    val channelNum = repository.channelNumMap[address]
                    if (channelNum == null || channelNum != 0) {
                        // Support must be exactly true and the switch exactly 1; any other value
                        // logs both and returns.
                        if (repository.supportOneshotMap[address] == true) {
                            val switchState = repository.switchStateMap[address]
                            if (switchState != null && switchState == 1) {
                                // When voice wake is disabled, the task returns without logging
                                // and without touching deviceConnectingMap.
                                if (OneshotRepository.isVoiceWakeEnabled(address)) {
                                    // A Ref holder is passed to the lazy log supplier; it stays
                                    // false when the wakeup app has no meta-data bundle or lacks
                                    // the key.
                                    val isIotRecognizeEnabled = Ref.BooleanRef()
                                    val wakeupContext = AppContext.context
                                    val wakeupSettings = DeviceUtils.getAppMetaData(wakeupContext, "com.oplus.ovoicemanager.wakeup")
                                    if (wakeupSettings != null) {
                                        isIotRecognizeEnabled.element = wakeupSettings.getBoolean("com.oplus.ovoicemanager.wakeup:iot_recognize", false)
                                    }
                                    LogUtil2.debugLazy("WakeupServiceAgent", LogMessageSupplier2(16, isIotRecognizeEnabled))

                                    if (isIotRecognizeEnabled.element) {
                                        val isOneshotSupported = Ref.BooleanRef()
                                        try {
                                            val sdkContext = AppContext.context
                                            // If this throws, the flag keeps its false default and
                                            // the check fails below.
                                            isOneshotSupported.element = com.heytap.speechassist.conversation.sdk.a_2.h(sdkContext)
                                        } catch (e: Exception) {
                                            LogUtil2.error("SpeechAssistAgent", "isSupportOneshot", e)
                                        }

                                        LogUtil2.debugLazy("SpeechAssistAgent", CustomEqLogMessage(18, isOneshotSupported))
                                        if (isOneshotSupported.element && SpeechAssistAgent.getSpeechAssistSwitch()) {
                                            // The thread and handler are created once and reused.
                                            // The thread must be started before its looper is
                                            // read, because HandlerThread.getLooper returns null
                                            // for a thread that is not alive.
                                            if (repository.workThread == null) {
                                                val workHandlerThread = HandlerThread("receive_opus_data_OneshotRepository")
                                                repository.workThread = workHandlerThread
                                                workHandlerThread.start()
                                                val workLooper = workHandlerThread.looper
                                                repository.workHandler = Handler(workLooper)
                                            }
                                            // The opus decoder is created once per repository and
                                            // kept for later runs; OneshotEarphoneTask releases it
                                            // and sets it back to null.
                                            if (repository.decoder == null) {
                                                repository.decoder = MediaCodec.createDecoderByType("audio/opus")
                                            }
                                            // The address is marked connecting before the intent
                                            // goes out; every failed gate from the meta-data flag
                                            // onward marks it false instead.
                                            repository.deviceConnectingMap[address] = true
                                            val oneshotContext = AppContext.context
                                            OneshotRepository.sendOneshotIntent(oneshotContext, address, 1, 1)
                                            return
                                        }
                                    }
                                    // This is reached when the meta-data flag is false, oneshot is
                                    // unsupported, or the assistant switch is off.
                                    repository.deviceConnectingMap[address] = false
                                    LogUtil2.info("OneshotRepository", "checkSendOneshotReady isReady is false!")
                                    return
                                }
                                return
                            }
                        }
                        LogUtil2.info("OneshotRepository", "checkSendOneshotReady support is " + repository.supportOneshotMap[address] + ", switch is " + repository.switchStateMap[address])
                        return
                    }
                }
                LogUtil2.info("OneshotRepository", "checkSendOneshotReady sampleRate is " + repository.sampleRateMap[address] + ", channelNum is " + repository.channelNumMap[address])
            }
        }
    }
}
