/*
 * Runs one of several unrelated deferred actions, chosen by factoryType when the task is run by
 * whatever thread or handler it is posted to. Each branch casts the two object slots and the int
 * slot to the types that branch needs. The caller must therefore build the task with matching
 * types for its factoryType, or run() throws ClassCastException. The branches release a Bluetooth
 * seize, bind or lay out UI items, finish GATT commands, start a speech session after a oneshot
 * wakeup, report wakeup results, and forward values to config, LE audio and repository objects.
 * The task keeps no state of its own, and all of its effects land on the objects passed in.
 */
package app.bluetooth2

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.os.Bundle
import android.os.RemoteException
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import app.ai.helpers.SpeechHelper
import app.bluetooth.BluetoothController
import app.bluetooth6.BtServiceHelper
import app.bluetooth7.LeAudioConnectHelper
import app.config.ConfigTarget
import app.detail.ConnectionStateSnapshot
import app.detail.DetailMainRecyclerViewManager
import app.detail.DressSeriesConsumer
import app.device2.BtLog
import app.device3.MiniDeviceFragment
import app.valrolix.DeviceInfoHolder
import app.valrolix.ValroLixManager
import app.listeners.SimpleDialog
import app.logging2.GattConnection
import app.oneshot.OneshotRepository
import app.oneshot.ResetReason
import app.oneshot.SpeechAssistState
import app.oneshot.WakeupServiceAgent
import app.util.SharedUtils
import com.oplus.melody.R
import com.oplus.melody.btsdk.api.data.OneshotExeResultInfo
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.FileUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.ui.component.detail.noisereduction.NoiseReductionItem

/**
 * factoryType picks the branch in run(). The meaning of factoryObj1, factoryObj3 and the int
 * factoryObj2 depends on that branch: the int is variously a status, mode, count, session id or
 * result code. The fields are exposed to Java as plain fields.
 */
class DispatchTask(
    @JvmField val factoryObj1: Any?,
    @JvmField val factoryObj2: Int,
    @JvmField val factoryObj3: Any?,
    @JvmField val factoryType: Int
) : Runnable {

    /**
     * Takes the two object arguments first and only reorders them, so both constructors build
     * identical tasks.
     */
    constructor(factoryObj1: Any?, factoryObj3: Any?, factoryObj2: Int, factoryType: Int) :
        this(factoryObj1, factoryObj2, factoryObj3, factoryType)

    override fun run() {
        when (factoryType) {
            0 -> {
                val seizeConnectManager = factoryObj1 as SeizeConnectManager
                // Only a factoryObj2 of 0 acts here. Any other value leaves the seize untouched.
                if (factoryObj2 == 0) {
                    val bluetoothDevice = factoryObj3 as BluetoothDevice
                    // keepSeize is true while audio is connected to the device or when it has an
                    // empty address. In either case stopSeize is skipped entirely.
                    val keepSeize = BluetoothController.getInstance()
                        .isAudioConnected(bluetoothDevice) || TextUtils.isEmpty(
                        bluetoothDevice.address
                    )
                    if (!keepSeize) {
                        // A seize recorded for this address within 1000 ms of now, in either map,
                        // also skips stopSeize. Math.abs lets a time up to 1 s ahead count as
                        // well. Example: seized at 5000 ms, now 5600 ms gives 600 < 1000, so skip;
                        // at 6200 ms it gives 1200, so stop. The first map is checked before
                        // selfSeizeTimes only to pick the log line.
                        if (seizeConnectManager.myDeviceSeizeTimes.containsKey(bluetoothDevice.address) && Math.abs(
                                SystemClock.elapsedRealtime() - (seizeConnectManager.myDeviceSeizeTimes.get(
                                    bluetoothDevice.address
                                ) as Long).toLong()
                            ) < 1000
                        ) {
                            LogUtil2.debugLazy("SeizeConnectManager") {
                                "skip stopSeize, device seized by my device within 1s"
                            }
                        } else if (seizeConnectManager.selfSeizeTimes.containsKey(bluetoothDevice.address) && Math.abs(
                                SystemClock.elapsedRealtime() - (seizeConnectManager.selfSeizeTimes.get(
                                    bluetoothDevice.address
                                ) as Long).toLong()
                            ) < 1000
                        ) {
                            LogUtil2.debugLazy("SeizeConnectManager") {
                                "skip stopSeize, device seized by self within 1s"
                            }
                        } else {
                            LogUtil2.debugLazy("SeizeConnectManager") {
                                "stopSeize"
                            }
                            // Reached only when audio is not connected, the address is non-empty
                            // and neither map holds a time within 1 s.
                            seizeConnectManager.stopSeize(bluetoothDevice.address)
                        }
                    }
                }
            }

            1 -> {
                // Binds the item view in factoryObj3 with the int factoryObj2, using the dialog
                // that owns the click handler.
                SimpleDialog.bindItemView(
                    (factoryObj1 as SimpleDialog.ClickOwner).outer,
                    factoryObj3 as View,
                    factoryObj2
                )
            }

            2 -> {
                val noiseReductionItem = (factoryObj1 as NoiseReductionItem.ModeActionHandler).outer
                // getController is called again for each argument, so the !! relies on it still
                // being non-null after this check.
                if (NoiseReductionItem.getController(noiseReductionItem) != null) {
                    NoiseReductionItem.applyMode(
                        noiseReductionItem,
                        NoiseReductionItem.getMode(noiseReductionItem),
                        NoiseReductionItem.getController(noiseReductionItem),
                        NoiseReductionItem.getController(noiseReductionItem)!!
                            .getCurrentNoiseReductionModeIndex()
                    )
                }
                val listeningMode = factoryObj2
                val context = factoryObj3 as Context
                // A listening mode of 14 shows the spatial audio turn-off text. Every other value
                // shows the surround sound text. The toast appears whether or not a mode was
                // reapplied above.
                if (listeningMode == 14) {
                    AppContext.showToast(
                        context,
                        R.string.melody_ui_listening_mode_spatial_audio_turn_off_content
                    )
                } else {
                    AppContext.showToast(
                        context,
                        R.string.melody_ui_listening_mode_surround_sound_turn_off_content
                    )
                }
            }

            3 -> {
                val detailMainRecyclerViewManager = factoryObj1 as DetailMainRecyclerViewManager
                var loaded = false
                // hasLoaded becomes true only for a value of 2 and false for any other, and the
                // list refreshes only when it changes. Example: false then 2 gives true and a
                // refresh; a second 2 keeps true with no refresh; a 1 then sets false and
                // refreshes again.
                val wasLoaded = detailMainRecyclerViewManager.hasLoaded
                if (factoryObj2 == 2) {
                    loaded = true
                }
                detailMainRecyclerViewManager.hasLoaded = loaded
                if (loaded != wasLoaded) {
                    detailMainRecyclerViewManager.refreshListView((factoryObj3 as ConnectionStateSnapshot).getAddress())
                }
            }

            // Hands every element of the list to a single DressSeriesConsumer built from the
            // string in factoryObj3 and the int factoryObj2.
            4 -> {
                (factoryObj1 as List<Any?>)
                    .forEach(DressSeriesConsumer(factoryObj3 as String, factoryObj2))
            }

            // Handles write completion for a characteristic. factoryObj3 may be null.
            5 -> {
                val gattCallback = factoryObj1 as GattConnection.GattCallback
                val bluetoothGattCharacteristic =
                    factoryObj3 as BluetoothGattCharacteristic?
                BtServiceHelper.bytesToHex(bluetoothGattCharacteristic?.value)
                val gattConnection = gattCallback.owner
                val bLECommand = gattConnection.currentCommand
                val status = factoryObj2
                // With no executing command, the status is only logged. With a command, status 0
                // resets that command and then calls onCommandFinished. Any other status does
                // nothing, so the command stays current.
                if (bLECommand == null) {
                    BtLog.logVerbose(
                        "m_bt_le.GattConnection",
                        "onCharacteristicWrite mExecutingCommand is null, status = $status"
                    )
                } else if (status == 0) {
                    BtLog.logVerbose(
                        "m_bt_le.GattConnection",
                        "onCharacteristicWrite, costTime = " + (System.currentTimeMillis() - gattConnection.lastWriteTime) + "ms"
                    )
                    gattConnection.currentCommand!!.reset()
                    gattConnection.onCommandFinished()
                }
            }

            // Handles the notification path. Status 0 finishes the pending command without
            // resetting it first, and any other status is ignored while a command is pending.
            6 -> {
                val gattCallback = factoryObj1 as GattConnection.GattCallback
                val changedValue = factoryObj3 as ByteArray
                BtServiceHelper.bytesToHex(changedValue)
                changedValue.clone()
                val gattConnection = gattCallback.owner
                val bLECommand = gattConnection.currentCommand
                val status = factoryObj2
                if (bLECommand == null) {
                    BtLog.logLazy("m_bt_le.GattConnection") {
                        "onCharacteristicChanged mExecutingCommand is null, status = $status"
                    }
                } else if (status == 0) {
                    gattConnection.onCommandFinished()
                }
            }

            7 -> {
                // Stores the int factoryObj2 under the address in factoryObj3 through the
                // repository's encryptDao.
                val encryptDao = (factoryObj1 as EarphoneRepository).encryptDao
                val address = factoryObj3 as String
                encryptDao.save(factoryObj2, address)
            }

            // Passes factoryObj2 plus one, so an incoming 0 reaches onEarphoneConnected as 1.
            8 -> {
                (factoryObj1 as ValroLixManager).onEarphoneConnected(
                    factoryObj3 as DeviceInfoHolder,
                    factoryObj2 + 1
                )
            }

            // Tries to start a speech session after a oneshot wakeup. factoryObj2 is the wakeup
            // session id, and the optional earphone in factoryObj3 is used only for tracking.
            9 -> {
                val oneshotRepository = factoryObj1 as OneshotRepository
                val sessionId = factoryObj2
                val earphoneDTO2 = factoryObj3 as EarphoneDTO?
                val address = oneshotRepository.currentDecodeAddress
                // Without a decode address no channel count or sample rate can be looked up, so
                // all oneshot state is reset with a null reason.
                if (address == null) {
                    LogUtil2.warn(
                        "OneshotRepository",
                        "wakeupResult mCurrentDecodeAddress is null!!"
                    )
                    oneshotRepository.resetAllState(null)
                } else {
                    val channelNum = oneshotRepository.channelNumMap.get(address)
                    val sampleRate = oneshotRepository.sampleRateMap.get(address)
                    // Both channel count and sample rate must be recorded for the address. If
                    // either is missing, the state is reset with a null reason and no start is
                    // tried.
                    if (channelNum != null && sampleRate != null) {
                        val currentTimeMillis = System.currentTimeMillis()
                        val bindState = com.heytap.speechassist.conversation.sdk.a_2.h_4
                        var speech = false
                        // The start is attempted only when bindState holds 2. Otherwise speech
                        // stays false and the failure path below resets with START_SPEECH_ERROR.
                        if (bindState.get() != 2) {
                            LogUtil2.warn(
                                "SpeechAssistAgent",
                                "startSpeech binder not bond!, state = " + bindState.get()
                            )
                        } else {
                            try {
                                var support = false
                                var areaBlocked = false
                                val earphoneDTOByAddress =
                                    EarphoneRepository2.getInstance()
                                        .getEarphoneByAddress(address)
                                // auto needs speech not blocked, a known earphone and its
                                // multi-conversation switch at 1. It then stays true only if
                                // either of the two following checks returns true. Example: switch
                                // 1 and not blocked, but both checks false, gives auto false.
                                var auto = !SpeechHelper.isSpeechBlocked() && earphoneDTOByAddress != null &&
                                    earphoneDTOByAddress.getMultiConversationSwitch() == 1
                                if (auto) {
                                    support = com.heytap.speechassist.conversation.sdk.a_2.g(AppContext.application)
                                    areaBlocked = com.heytap.speechassist.conversation.sdk.a_2.f(AppContext.application)
                                    auto = support || areaBlocked
                                }
                                // Capability 1070 is checked on the earphone's capability data
                                // whether or not auto is true.
                                val fullDuplex = EarphoneUtils.isSupportCapability(
                                    1070,
                                    earphoneDTOByAddress?.getEarCapability()
                                )
                                // The bundle carries the session id, the channel count and sample
                                // rate found above, fixed activate type, audio format and frame
                                // size values, both flags, and a device id derived from the
                                // address.
                                val bundle = Bundle()
                                bundle.putInt("wake_up_session_id", sessionId)
                                bundle.putInt("activate_type", 10001)
                                bundle.putInt("channelCount", channelNum)
                                bundle.putInt("sampleRate", sampleRate)
                                bundle.putInt("audioFormat", 2)
                                bundle.putInt("frameSize", 2560)
                                bundle.putBoolean("enableAutoMultiConversation", auto)
                                bundle.putBoolean("enable_full_duplex", fullDuplex)
                                bundle.putString(
                                    "deviceId",
                                    DeviceUtils.getDeviceId(address)
                                )
                                speech = com.heytap.speechassist.conversation.sdk.a_2.k(AppContext.application, bundle)
                                LogUtil2.debugLazy("SpeechAssistAgent") {
                                    "startSpeech speech=$speech, sessionId=$sessionId, auto=$auto, " +
                                        "support=$support, areaBlocked=$areaBlocked, fullDuplex=$fullDuplex, channelCount=$channelNum, sampleRate=$sampleRate"
                                }
                            } catch (e2: java.lang.Exception) {
                                // Any exception while building the bundle or starting leaves
                                // speech false, which the code below treats as a failed start.
                                LogUtil2.error(
                                    "SpeechAssistAgent",
                                    "startSpeech",
                                    e2 as Throwable
                                )
                            }
                        }
                        val startSpeechResult = speech
                        LogUtil2.debugLazy("OneshotRepository") {
                            "wakeupResult startSpeechResult = $startSpeechResult,cost :${System.currentTimeMillis() - currentTimeMillis} ms"
                        }
                        // On success the session moves to RECORDING and stopTask is rescheduled.
                        // Removing it first keeps a single pending stop, due 7 * 60 * 1000 =
                        // 420000 ms (seven minutes) from now.
                        if (startSpeechResult) {
                            oneshotRepository.sessionState = SpeechAssistState.RECORDING
                            oneshotRepository.workHandler?.removeCallbacks(
                                oneshotRepository.stopTask
                            )
                            oneshotRepository.workHandler?.postDelayed(
                                oneshotRepository.stopTask,
                                7 * 60 * 1000L
                            )
                            // Reads the decode address from the repository again instead of using
                            // the local copy. The !! requires it to still be set at this point.
                            OneshotRepository.sendOneshotIntent(
                                AppContext.application,
                                oneshotRepository.currentDecodeAddress!!,
                                6,
                                1
                            )
                        } else {
                            LogUtil2.warn(
                                "OneshotRepository",
                                "wakeupResult startSpeechResult is failed!"
                            )
                            // A failed start, including one skipped because bindState was not 2,
                            // resets all state with START_SPEECH_ERROR.
                            oneshotRepository.resetAllState(ResetReason.START_SPEECH_ERROR)
                        }
                        // Tracking runs for success and failure alike whenever an earphone was
                        // given, sending 2002 on success and 2003 on failure as the last argument.
                        if (earphoneDTO2 != null) {
                            SharedUtils.trackFunClick(
                                85,
                                earphoneDTO2.productId,
                                earphoneDTO2.macAddress,
                                EarphoneUtils.getVersion(earphoneDTO2),
                                (if (startSpeechResult) 2002 else 2003).toString()
                            )
                        }
                    } else {
                        LogUtil2.warn(
                            "OneshotRepository",
                            "wakeupResult channelCount:$channelNum, sampleRate:$sampleRate"
                        )
                        oneshotRepository.resetAllState(null)
                    }
                }
            }

            // Reports a wakeup execution result. Timings come from factoryObj1, the earphone from
            // factoryObj3, and the result code from factoryObj2.
            10 -> {
                val oneshotExeResultInfo = factoryObj1 as OneshotExeResultInfo
                val earphoneDTO3 = factoryObj3 as EarphoneDTO
                try {
                    val currentTimeMillis2 = System.currentTimeMillis()
                    val bundle2 = Bundle()
                    bundle2.putInt("wakeupTime", oneshotExeResultInfo.mWakeupTime)
                    bundle2.putInt("encodeTime", oneshotExeResultInfo.mEncodeTime)
                    bundle2.putInt("sendingTime", oneshotExeResultInfo.mSendingTime)
                    bundle2.putInt("wakeupLen", oneshotExeResultInfo.mWakeupLen)
                    // The app version is loaded on first use so versionName is filled before it
                    // goes into the bundle.
                    if (DeviceUtils.versionName == null) {
                        DeviceUtils.loadVersionInfo(AppContext.application)
                    }
                    bundle2.putString("melodyVersion", DeviceUtils.versionName)
                    bundle2.putString("firmwareVersion", EarphoneUtils.getVersion(earphoneDTO3))
                    bundle2.putString("productId", earphoneDTO3.productId)
                    val wakeupServiceAgent = WakeupServiceAgent.service
                    val resultCode = factoryObj2 as Int
                    var sendResult: Int? = null
                    // sendResult stays null when there is no client and is -1 when it is not
                    // bound. Otherwise it is 0, even if onEnd was skipped or threw
                    // RemoteException.
                    if (wakeupServiceAgent != null) {
                        sendResult =
                            if (!wakeupServiceAgent.isBound()) {
                                -1
                            } else {
                                val serviceManager = wakeupServiceAgent.manager
                                try {
                                    val voiceWakeupManager = serviceManager.wakeupManager
                                    // A missing wakeup manager only logs an error, and the bundle
                                    // is not delivered.
                                    if (voiceWakeupManager == null) {
                                        Log.e("OVMS-OplusVoiceWakeupManager", "onEnd failed.")
                                    } else {
                                        voiceWakeupManager.onEnd(resultCode, bundle2)
                                    }
                                } catch (e: RemoteException) {
                                    e.printStackTrace()
                                }
                                0
                            }
                    }
                    LogUtil2.debugLazy("WakeupServiceAgent") {
                        "sendEarphoneExeResultInfo: code = $resultCode, result = $sendResult, cost: ${System.currentTimeMillis() - currentTimeMillis2}ms"
                    }
                } catch (exception: java.lang.Exception) {
                    // Any exception while building or sending is logged and dropped, and the debug
                    // line above is then skipped.
                    LogUtil2.error(
                        "WakeupServiceAgent",
                        "sendEarphoneExeResultInfo",
                        exception as Throwable
                    )
                }
            }

            // Applies the payload's kind and value to the ConfigTarget in factoryObj3, with
            // factoryObj2 as the third argument.
            11 -> {
                val payload = factoryObj1 as ConfigTarget.Payload
                (factoryObj3 as ConfigTarget)
                    .applyConfig(payload.kind, payload.value, factoryObj2)
            }

            12 -> {
                // A null callback makes this branch a no-op. Otherwise the result int and the MAC
                // string go to onResult.
                val connectCallback = factoryObj1 as LeAudioConnectHelper.ConnectCallback?
                if (connectCallback != null) {
                    val deviceMac = factoryObj3 as String
                    connectCallback.onResult(factoryObj2, deviceMac)
                }
            }

            else -> {
                // Any other factoryType lays out the noise items. factoryObj3 is one item view
                // whose width stands for every item, and factoryObj2 is the item count.
                val miniDeviceFragment = factoryObj1 as MiniDeviceFragment
                val width = miniDeviceFragment.mNoiseView.width.toFloat()
                val width2 = (factoryObj3 as View).width.toFloat()
                val itemCount = factoryObj2
                // With up to 3 items, the free width splits into itemCount + 1 equal gaps.
                // Example: container 400, item 80, 3 items gives (400 - 240) / 4 = 40, so four
                // gaps of 40 and three items fill 400. Above 3 items the gap is computed as for 3
                // items and reduced by 4, so the same sizes give 36.
                val margin =
                    if (itemCount <= 3) {
                        (width - width2 * itemCount) / (itemCount + 1)
                    } else {
                        val f4 = 4f
                        (width - width2 * 3) / f4 - f4
                    }
                // Only the first child gets a start margin, while every child gets the end margin
                // that forms the gap after it. The first itemCount children must exist and use
                // MarginLayoutParams, or getChildAt or the cast fails.
                for (i in 0 until itemCount) {
                    val layoutParams =
                        miniDeviceFragment.getNoiseItemsContainer().getChildAt(i)
                            .layoutParams as ViewGroup.MarginLayoutParams
                    if (i == 0) {
                        layoutParams.setMarginStart(margin.toInt())
                    }
                    layoutParams.setMarginEnd(margin.toInt())
                    // Setting the params back makes the view request a new layout with the changed
                    // margins.
                    miniDeviceFragment.getNoiseItemsContainer().getChildAt(i)
                        .setLayoutParams(layoutParams)
                }
            }
        }
    }
}
