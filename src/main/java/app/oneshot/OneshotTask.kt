/*
 * Runs one of five repository maintenance jobs chosen by kind. Kind 0 resets state on a
 * wakeup-match timeout unless already idle. Kind 1 scans connected devices and posts an
 * OneshotReadyCheckTask for each connected address marked as supporting oneshot. Kind 2 stops
 * decoding on a test click and records the stop for the current decode address. Kind 3 is the
 * decode teardown itself, and any other kind resets state when the speech assistant binder
 * disconnects outside the idle session state.
 */
package app.oneshot

import android.os.SystemClock
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import app.async.MelodyThreads

class OneshotTask(val repository: OneshotRepository, val kind: Int) : Runnable {

    override fun run() {
        val oneshotRepository = repository
        when (kind) {
            0 -> {
                // The reset is skipped when already idle, so a late timeout does nothing.
                if (oneshotRepository.state == WakeupState.IDLE) {
                    LogUtil2.info("OneshotRepository", "mWakeupMatchTimeout already in idle state!")
                } else {
                    LogUtil2.info("OneshotRepository", "mWakeupMatchTimeout resetAllState!")
                    oneshotRepository.resetAllState(ResetReason.WAKEUP_TIMEOUT)
                }
            }
            1 -> {
                val deviceList = DeviceInfoManager.Holder.INSTANCE.getDeviceList()
                val connectedDevices = ArrayList<DeviceInfo>()
                for (deviceInfo in deviceList) {
                    // Only devices whose connect state equals 2 are kept; entries with a null
                    // address are dropped next.
                    if (deviceInfo.deviceConnectState == 2) {
                        connectedDevices.add(deviceInfo)
                    }
                }
                val connectedAddresses = ArrayList<String>()
                for (deviceInfo in connectedDevices) {
                    val deviceAddress = deviceInfo.deviceAddress
                    if (deviceAddress != null) {
                        connectedAddresses.add(deviceAddress)
                    }
                }
                val connectedAddressSet = connectedAddresses.toSet()
                // With no connected addresses, the scan posts nothing and returns early.
                if (connectedAddressSet.isEmpty()) {
                    return
                }
                // Re-check readiness for every connected device that supports oneshot
                for ((key, value) in oneshotRepository.supportOneshotMap) {
                    // Each connected address with a true support entry gets its own task on the
                    // main serial queue. For example, support {A:true, B:false} with A and B
                    // connected posts one task, for A.
                    if (value == true && connectedAddressSet.contains(key)) {
                        MelodyThreads.MainThread.serialQueue.execute(OneshotReadyCheckTask(key, oneshotRepository))
                    }
                }
            }
            2 -> {
                LogUtil2.debug("OneshotRepository", "stopRecord by test click")
                // Decoding stops first, whether or not a decode address is known.
                oneshotRepository.stopDecode()
                if (oneshotRepository.currentDecodeAddress == null) {
                    LogUtil2.warn("OneshotRepository", "stopRecord by test click, mCurrentDecodeAddress is null!")
                } else {
                    val context = AppContext.context
                    // After the intent, the stop-state entry is put as null and the stop time is
                    // stored from elapsedRealtime, which is monotonic and unaffected by wall-clock
                    // changes.
                    OneshotRepository.sendOneshotIntent(context, oneshotRepository.currentDecodeAddress!!, 2, 1)
                    oneshotRepository.stopStateMap.put(oneshotRepository.currentDecodeAddress, null)
                    oneshotRepository.lastStopTimeMap.put(oneshotRepository.currentDecodeAddress, SystemClock.elapsedRealtime())
                }
            }
            3 -> {
                // This guard makes a repeated stop a no-op once decode mode is off.
                if (!oneshotRepository.isInDecodeMode.get()) {
                    LogUtil2.debug("OneshotRepository", "stopDecode has stopped!")
                    return
                }
                try {
                    oneshotRepository.isInDecodeMode.set(false)
                    val mediaCodec = oneshotRepository.decoder
                    if (mediaCodec != null) {
                        try {
                            // Stop has its own try, so reset still runs when stop throws.
                            // MediaCodec.reset returns the codec to its uninitialized state, so
                            // the same instance can be configured again.
                            mediaCodec.stop()
                        } catch (e: Exception) {
                            LogUtil2.error("OneshotRepository", "stopDecode stop error ", e)
                        }
                    }
                    val mediaCodec2 = oneshotRepository.decoder
                    if (mediaCodec2 != null) {
                        mediaCodec2.reset()
                    }
                    val handlerThread = oneshotRepository.decodeThread
                    if (handlerThread != null) {
                        // The decode thread is interrupted before quit asks its looper to end.
                        handlerThread.interrupt()
                    }
                    val handlerThread2 = oneshotRepository.decodeThread
                    if (handlerThread2 != null) {
                        handlerThread2.quit()
                    }
                } catch (e: Exception) {
                    LogUtil2.error("OneshotRepository", "stopDecode release error ", e)
                }
                try {
                    // The queues are cleared in a separate try, so they are emptied even when
                    // codec or thread teardown failed.
                    oneshotRepository.wakeupFrameQueue.clear()
                    oneshotRepository.wakeupPcmQueue.clear()
                    oneshotRepository.speechAssistPcmQueue.clear()
                } catch (e: Exception) {
                    LogUtil2.error("OneshotRepository", "stopDecode release error ", e)
                }
            }
            else -> {
                LogUtil2.debug("OneshotRepository", "onBinderDisconnected from speechAssist")
                // Only a non-idle session triggers the reset, which passes a null reason and logs
                // the elapsed wall-clock milliseconds.
                if (oneshotRepository.sessionState != SpeechAssistState.IDLE) {
                    LogUtil2.info("OneshotRepository", "onBinderDisconnected from speechAssist, resetAllState mSpeechAssistState = " + oneshotRepository.sessionState)
                    val startTimeMillis = System.currentTimeMillis()
                    oneshotRepository.resetAllState(null)
                    LogUtil2.info("OneshotRepository", "onBinderDisconnected from speechAssist, resetAllState cost: = " + (System.currentTimeMillis() - startTimeMillis))
                }
            }
        }
    }
}
