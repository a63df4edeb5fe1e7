/*
 * A single Runnable that switches on myInt to one of ten unrelated jobs, casting repository and
 * nullToAbsent to whatever types that branch needs. Branches 0 to 2 drive OneshotRepository's
 * wake-up audio flow. An encode-state event enters decode mode. Incoming Opus frame batches are
 * checked against the active and decoding address before being queued. Raw buffers go to the
 * second debug stream. The other branches apply a mode switch, report a failed noise-control
 * change, settle a multi-connect timeout, refresh game-sound preferences, forward earphone
 * changes, update diagnosis data and stop a media player. The constructor arguments must match the
 * chosen branch's casts, or run throws a cast or null-pointer exception.
 */
package app.oneshot

import android.os.SystemClock
import androidx.media3.session.EarphoneFieldFunction
import app.async.MelodyThreads
import app.dress.DispatchSupplier
import app.diagnosis2.DiagnosisRepository
import app.gamemode.GameModeMainVO
import app.obveto.ObveToHelper
import app.text.MessageBuilder
import com.coui.appcompat.preference.COUIPreference
import com.oplus.melody.R
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.btsdk.api.data.OneshotAudioDataInfo
import com.oplus.melody.btsdk.api.data.OneshotEncodeState
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.MelodyAudioPlayer
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO
import com.oplus.melody.service.ZenModeMediaPlayerService
import com.oplus.melody.ui.component.detail.gamemode.GameSetFragment
import com.oplus.melody.ui.component.detail.gamemode.GameSetItem
import com.oplus.melody.ui.widget.MelodyRadioPreference
import com.oplus.melody.onespace.OneSpaceListFragment
import app.mode.ModeSwitcher
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException

/**
 * myInt picks the branch in run, and repository and nullToAbsent are untyped slots whose meaning
 * depends on that branch. A myInt outside 0 to 9 makes run do nothing.
 */
class OneshotEventRunnable(val myInt: Int, val repository: Any?, val nullToAbsent: Any?) : Runnable {

    override fun run() {
        when (this.myInt) {
            // Encode-state event. If decode mode is already on, the whole repository state is
            // reset with DECODE_MODE_ERROR. Otherwise decode mode is entered for the event's
            // address, which must be non-null.
            0 -> {
                val repo = this.repository as OneshotRepository?
                if (repo!!.isInDecodeMode.get()) {
                    LogUtil2.i("OneshotRepository", "EVENT_ID_BT_ONE_SHOT_ENCODE_STATE in DecodeMode!")
                    repo.resetAllState(ResetReason.DECODE_MODE_ERROR)
                } else {
                    repo.tryEnterDecodeMode((this.nullToAbsent as OneshotEncodeState).address!!)
                }
            }
            // Audio batch: empty addresses and non-positive frame or channel counts are rejected.
            // The batch is then sorted by whether its first frame is a head packet and whether it
            // comes from the active address. Frames are queued only if decode mode is on
            // afterwards and the address is the one being decoded.
            1 -> {
                val repo = this.repository as OneshotRepository
                val oneshotAudioDataInfo = (this.nullToAbsent as BluetoothReceiveDTO<*>).data as OneshotAudioDataInfo
                val address = oneshotAudioDataInfo.address
                if (address == null || address.length == 0) {
                    LogUtil2.w("OneshotRepository", "handleOpusAudioData address is empty!")
                } else if (oneshotAudioDataInfo.frameNum <= 0) {
                    EarphoneFieldFunction.logIntWithTag("handleOpusAudioData getFrameNum is not valid : ", oneshotAudioDataInfo.frameNum, "OneshotRepository")
                } else if (oneshotAudioDataInfo.channelNum <= 0) {
                    EarphoneFieldFunction.logIntWithTag("handleOpusAudioData getChannelNum is not valid : ", oneshotAudioDataInfo.channelNum, "OneshotRepository")
                } else {
                    val list = oneshotAudioDataInfo.frameDataList
                    if (list!!.size == 0) {
                        LogUtil2.w("OneshotRepository", "handleOpusAudioData frameDataList size is 0!")
                    } else {
                        LogUtil2.d("OneshotRepository", DispatchSupplier(16, list, repo))
                        // Only the first frame's sequence number and payload decide the
                        // head-packet handling; the rest of the list is not inspected for that.
                        val oneshotData = list[0]!!.mAudioData

                        if (list[0].mSeqNum == 1 && oneshotData != null && oneshotData.isNotEmpty()) { // 是否为头包
                            if (address == repo.activeAddress) { // 判断当前是否正在使用的耳机
                                // Entering decode mode and clearing both stop timestamps means a
                                // new head packet cancels any stale-stream tracking for this
                                // address.
                                repo.tryEnterDecodeMode(address)
                                repo.stopStateMap.put(address, null)
                                repo.lastStopTimeMap.put(address, null)
                            } else {
                                LogUtil2.w(
                                    "OneshotRepository", "handleOpusAudioData address not active! stop it! " +
                                        "address = " + LogUtil2.mask(address) + ", active: " + LogUtil2.mask(repo.activeAddress)
                                )
                                // A head packet from an earphone that is not active is answered
                                // with an intent to that address, and none of its frames are
                                // queued.
                                OneshotRepository.sendOneshotIntent( // 通知关闭录音
                                    AppContext.context, address, 2, 1
                                )
                                return
                            }
                        } else {
                            // ---> 非头包
                            if (address == repo.activeAddress) {
                                // While decoding, non-head packets keep both timestamps cleared.
                                if (repo.isInDecodeMode.get()) {
                                    repo.stopStateMap.put(address, null)
                                    repo.lastStopTimeMap.put(address, null)
                                } else if (repo.stopStateMap.get(address) == null) {
                                    repo.stopStateMap.put(address, SystemClock.elapsedRealtime())
                                } else if (SystemClock.elapsedRealtime() - (repo.stopStateMap.get(address) as Long) > 3000) {
                                    LogUtil2.w("OneshotRepository", "handleOpusAudioData check force stop record!")
                                    // Either branch clears the stamp and records the current time
                                    // in lastStopTimeMap, so the next 3000 ms window starts fresh.
                                    // The log text shows whether the previous force stop lay at
                                    // least 10000 ms before the stamp.
                                    if (repo.lastStopTimeMap.get(address) == null || (repo.stopStateMap.get(address) as Long) - (repo.lastStopTimeMap.get(address) as Long) >= 10000) {
                                        LogUtil2.i("OneshotRepository", "handleOpusAudioData exec force stop record!!")
                                        repo.stopStateMap.put(address, null)
                                        repo.lastStopTimeMap.put(address, SystemClock.elapsedRealtime())
                                    } else if ((repo.stopStateMap.get(address) as Long) - (repo.lastStopTimeMap.get(address) as Long) < 10000) {
                                        LogUtil2.i("OneshotRepository", "handleOpusAudioData exec force stop record!!!")
                                        repo.stopStateMap.put(address, null)
                                        repo.lastStopTimeMap.put(address, SystemClock.elapsedRealtime())
                                    }
                                }
                            } else {
                                // Non-head packets from an address that is not active are dropped
                                // without notifying the earphone.
                                LogUtil2.w("OneshotRepository", "handleOpusAudioData address not active! " +
                                        "address = " + LogUtil2.mask(address) + ", active: " + LogUtil2.mask(repo.activeAddress))
                                return
                            }
                        }
                        // 判断当前是否在解码模式
                        if (!repo.isInDecodeMode.get()) {
                            return
                        }
                        // 判断解码队列中耳机地址和当前耳机相同
                        if (repo.currentDecodeAddress != address) {
                            // Frames from any address other than currentDecodeAddress are logged
                            // and discarded.
                            LogUtil2.w(
                                "OneshotRepository", "handleOpusAudioData not address in decoding! " +
                                    "mCurrentDecodeAddress = " + LogUtil2.mask(repo.currentDecodeAddress) +
                                    ", address = " + LogUtil2.mask(address)
                            )
                        } else {
                            // In test record mode the undecoded batch bytes are also kept in
                            // pendingFrameQueue, ahead of the per-frame payloads.
                            if (oneshotAudioDataInfo.mOriginData != null && oneshotAudioDataInfo.mOriginData!!.size > 0 && repo.isInTestRecordMode.get()) {
                                repo.pendingFrameQueue.offer(oneshotAudioDataInfo.mOriginData)
                            }
                            for (oneshotFrameData in list) {
                                // A false result from offer means wakeupFrameQueue rejected the
                                // frame. The rest of this batch is dropped, while frames already
                                // added stay queued.
                                if (!repo.wakeupFrameQueue.offer(oneshotFrameData!!.mAudioData)) {
                                    EarphoneFieldFunction.logIntWithTag("handleOpusAudioData offerResult is false! mOpusDataQueue.size: ", repo.wakeupFrameQueue.size, "OneshotRepository")
                                    return
                                }
                            }
                        }
                    }
                }
            }
            // The buffer's whole backing array, regardless of position and limit, goes to the
            // second debug stream when that stream exists. The buffer must be array-backed.
            2 -> {
                val repo = this.repository as OneshotRepository?
                repo!!.debugOutputStreamSecond?.write((this.nullToAbsent as ByteBuffer?)!!.array())
                repo.debugOutputStreamSecond?.flush()
            }
            // repository carries the ModeSwitcher.Request, and nullToAbsent carries the switcher
            // that applies the request's code to its address.
            3 -> {
                val request = this.repository as ModeSwitcher.Request
                val code = request.code
                (this.nullToAbsent as ModeSwitcher).applyMode(code, request.address)
            }
            // The noise menu check state is refreshed on every failure. The toast and error log
            // are skipped only when the throwable's cause is a CancellationException.
            4 -> {
                (this.repository as OneSpaceListFragment).updateNoiseMenuCheckState()
                val throwable = this.nullToAbsent as Throwable?
                if (throwable!!.cause !is CancellationException) {
                    val context = AppContext.context
                    AppContext.showToast(context, context.getString(
                        R.string.melody_common_product_noise_control_mode_uneffected))
                    LogUtil2.e("OneSpaceListFragment", "onModeActionClick", throwable)
                }
            }
            // Multi-connect result: it acts only for addresses still in ObveToHelper.timeoutTasks.
            // A state other than 2 shows a failure toast and runs the callback held by the weak
            // reference in nullToAbsent, if that callback is still reachable.
            5 -> {
                val map = ObveToHelper.timeoutTasks
                val element = this.repository as MultiConnectStateDTO.Element?
                if (map.containsKey(element!!.address)) {
                    if (element.connectionState != 2) {
                        val context = AppContext.context
                        AppContext.showToast(context,
                            context.getString(R.string.melody_common_product_ear_connect_failure))
                        val weakReference:WeakReference<Runnable?>? = this.nullToAbsent as WeakReference<Runnable?>?
                        if (weakReference != null) {
                            val runnable:Runnable? = weakReference.get()
                            if (runnable != null) {
                                runnable.run()
                            }
                        }
                    }
                    // The timeout entry is removed whatever the state. Its runnable, if still
                    // reachable, is taken off the main handler so it cannot fire after this
                    // result.
                    val address = element.address
                    val reference:Reference<Runnable?>? = (map as MutableMap<String?, Any?>).remove(address) as Reference<Runnable?>?
                    val runnable2:Runnable? = if (reference == null) null else reference.get()
                    if (runnable2 != null) {
                        MelodyThreads.MainThread.mainHandler.removeCallbacks(runnable2)
                    }
                }
            }
            // Each preference in the game sound category is enabled or disabled to match
            // gameModeMainEnabled. Each type check sets the value only when the preference has
            // that type; other preferences are left unchanged.
            6 -> {
                for (i in 0 until (this.repository as GameSetFragment?)!!.mGameSoundCategory.preferenceCount) {
                    val preferenceAbs = (this.repository as GameSetFragment?)!!.mGameSoundCategory.getPreference(i)
                    var melodyBaseRadioPreference:MelodyRadioPreference? = null
                    if (preferenceAbs is MelodyRadioPreference) {
                        melodyBaseRadioPreference = preferenceAbs
                    }
                    melodyBaseRadioPreference?.isEnabled = (this.nullToAbsent as GameModeMainVO?)!!.gameModeMainEnabled()

                    val preferenceAbs2 = (this.repository as GameSetFragment?)!!.mGameSoundCategory.getPreference(i)
                    var couiPreference:COUIPreference? = null
                    if (preferenceAbs2 is COUIPreference) {
                        couiPreference = preferenceAbs2
                    }
                    couiPreference?.isEnabled = (this.nullToAbsent as GameModeMainVO?)!!.gameModeMainEnabled()
                }
            }
            // Both the item and the new EarphoneDTO are passed on as nullable.
            7 -> GameSetItem.onEarphoneChanged(this.repository as GameSetItem?, this.nullToAbsent as EarphoneDTO?)
            // Logs the DeviceInfo's address, connect state and whether headset or A2DP is active.
            // It then pushes EarphoneRepository2's last earphone, not anything taken from
            // deviceInfo, into the diagnosis live data.
            8 -> {
                val dto2 = EarphoneRepository2.getInstance().lastEarphone
                val deviceInfo = this.repository as DeviceInfo?
                val deviceAddress2 = deviceInfo!!.deviceAddress
                val deviceConnectState = deviceInfo.deviceConnectState
                val active = deviceInfo.isHeadsetActive || deviceInfo.isA2dpActive

                LogUtil2.log("DiagnosisRepository", MessageBuilder.buildMessage(deviceConnectState,"updateEarphone, deviceInfo addr: ", deviceAddress2,
                    ", connectState: ", ", active: ").append(active).toString())
                (this.nullToAbsent as DiagnosisRepository?)!!.earphoneLiveData.setValueIfChanged(dto2)
            }
            // nullToAbsent must be a non-null MelodyAudioPlayer for the service to schedule its
            // stop.
            9 -> (this.repository as ZenModeMediaPlayerService?)!!.scheduleStop(this.nullToAbsent as MelodyAudioPlayer)
        }
    }
}
