/*
 * Runs OneshotRepository's speech-assist side jobs on the main serial queue: watching two secure
 * settings, checking whether the speech assistant is still up for addresses in addressSet, and
 * syncing connected devices. The check either posts resetTask 30000 ms later while the assistant
 * process runs and is active, or ends through scheduleReset. When it ends because the assistant is
 * gone, addressSet is cleared and switch command 0 is sent to each former address. lastActiveTime
 * and addressSet belong to the repository and are read and changed here in place.
 */
package app.oneshot

import android.net.Uri
import android.os.SystemClock
import android.provider.Settings
import app.ai.helpers.RunnableContentObserver
import app.ai.helpers.SpeechAssistHelper
import app.async.MelodyThreads
import app.detail.LogMessageSupplier3
import app.devicecard.MyDeviceEventObserver
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager
import com.oplus.melody.common.addon.MelodyActivityManager
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtil2

/**
 * myInt selects the job: 0 registers settings observers, 1 reacts to a full-duplex switch change,
 * 2 runs the dialog check, 3 queues one SpeechAssistSyncTask per connected address, and any other
 * value stops the check when nothing is pending.
 */
class OneshotTaskRunnable(val repository: OneshotRepository?, val myInt: Int) :
    Runnable {

    override fun run() {
        when (this.myInt) {
            0 -> {
                // Observers are registered only for switches that are on when this job runs; a
                // switch turned on later gets no observer from this call.
                val isSpeechFullDuplexSwitchOn = SpeechAssistHelper.isFullDuplexSwitchOn()
                if (isSpeechFullDuplexSwitchOn) {
                    val oneshotTaskRunnable = OneshotTaskRunnable(
                        this.repository,
                        1
                    )
                    // Changes to the full-duplex setting run a new OneshotTaskRunnable with job 1
                    // on the main serial queue's handler.
                    IntentUtil.registerObserver(
                        AppContext.context,
                        Uri.withAppendedPath(Settings.Secure.CONTENT_URI, "speech_full_duplex_switch_state"),
                        MyDeviceEventObserver(
                            oneshotTaskRunnable,
                            MelodyThreads.MainThread.serialQueue.handler
                        )
                    )
                }
                val isSpeechConversationSwitchOn = SpeechAssistHelper.isConversationSwitchOn()
                if (isSpeechConversationSwitchOn) {
                    val conversationTimeoutTask = OneshotTimeoutTask(
                        this.repository,
                        0
                    )
                    // Changes to the conversation setting run OneshotTimeoutTask job 0 through a
                    // RunnableContentObserver on the same handler.
                    IntentUtil.registerObserver(
                        AppContext.context,
                        Uri.withAppendedPath(Settings.Secure.CONTENT_URI, "speech_conversation_state"),
                        RunnableContentObserver(
                            conversationTimeoutTask,
                            MelodyThreads.MainThread.serialQueue.handler
                        )
                    )
                }
            }
            1 -> {
                LogUtil2.d(
                    "OneshotRepository",
                    "onSpeechMultiConversationSwitchChange"
                )
                // The handling is posted as OneshotTask job 1 to the serial handler, not run
                // inside this observer callback.
                MelodyThreads.MainThread.serialQueue.handler.post(OneshotTask(this.repository!!, 1))
            }
            2 -> {
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val lastActiveTime = this.repository!!.lastActiveTime
                // pendingAddresses is the repository's own addressSet, so clear and retainAll
                // below change shared state.
                val pendingAddresses = this.repository.addressSet
                // A non-positive lastActiveTime means no check is running, so any pending
                // addresses are dropped.
                if (lastActiveTime <= 0) {
                    pendingAddresses.clear()
                    this.repository.scheduleReset()
                } else if (pendingAddresses.isEmpty()) {
                    this.repository.scheduleReset()
                } else {
                    // Only devices whose connect state is 2 count, and entries without a device
                    // address are skipped.
                    val connectedDevices = DeviceInfoManager.Holder.INSTANCE.deviceInfoList.filter { it.deviceConnectState == 2 }
                    val connectedAddresses = ArrayList<String>()
                    for (deviceInfo in connectedDevices) {
                        val deviceAddress = deviceInfo.deviceAddress
                        if (deviceAddress != null) {
                            connectedAddresses.add(deviceAddress)
                        }
                    }
                    // Addresses whose device is no longer in state 2 are dropped from the pending
                    // set.
                    pendingAddresses.retainAll(connectedAddresses.toSet())
                    if (pendingAddresses.isEmpty()) {
                        LogUtil2.d("OneshotRepository", "mSpeechAssistDialogCheckRunnable stop: all devices disconnected")
                        this.repository.scheduleReset()
                    } else if (elapsedRealtime - this.repository.lastActiveTime >= 10 * 60 * 1000) {
                        LogUtil2.d("OneshotRepository", "mSpeechAssistDialogCheckRunnable speech assist dialog check stop: max duration reached")
                        pendingAddresses.clear()
                        this.repository.scheduleReset()
                    } else {
                        val isProcessRunning = MelodyActivityManager.isProcessRunning("com.heytap.speechassist")
                        val isSpeechAssistActive = SpeechAssistHelper.isSpeechAssistActive()
                        LogUtil2.d("OneshotRepository", LogMessageSupplier3(isProcessRunning as Any?, isSpeechAssistActive, 11))
                        if (isProcessRunning == true && isSpeechAssistActive) {
                            // While the assistant process runs and is active, addressSet is kept
                            // and resetTask is posted for 30000 ms later.
                            MelodyThreads.MainThread.serialQueue.handler.postDelayed(this.repository.resetTask, 30000)
                        } else if (isProcessRunning == true && !isSpeechAssistActive || isProcessRunning == false) {
                            // Copy before clearing so every pending address still gets
                            // sendSwitchCommand, which runs only after scheduleReset.
                            val addresses = pendingAddresses.toList()
                            pendingAddresses.clear()
                            this.repository.scheduleReset()
                            for (address in addresses) {
                                this.repository.sendSwitchCommand(0, address)
                            }
                        }
                    }
                }
            }
            3 -> {
                // Builds the connected-address list the same way as job 2.
                val connectedDevices = DeviceInfoManager.Holder.INSTANCE.deviceInfoList.filter { it.deviceConnectState == 2 }
                val connectedAddresses = ArrayList<String>()
                for (deviceInfo in connectedDevices) {
                    val deviceAddress = deviceInfo.deviceAddress
                    if (deviceAddress != null) {
                        connectedAddresses.add(deviceAddress)
                    }
                }
                val addresses = connectedAddresses.toSet()
                if (!addresses.isEmpty()) {
                    for (address in addresses) {
                        // toSet drops duplicate addresses, so each address gets exactly one
                        // SpeechAssistSyncTask on the main serial queue.
                        MelodyThreads.MainThread.serialQueue.execute(SpeechAssistSyncTask(address,
                            this.repository!!, false))
                    }
                }
            }
            else -> {
                // Cancel the dialog check and zero lastActiveTime only when no address is
                // pending; otherwise both are left as they are.
                if (this.repository!!.addressSet.isEmpty()) {
                    MelodyThreads.MainThread.serialQueue.handler.removeCallbacks(this.repository.resetTask)
                    // With lastActiveTime at 0, a later job 2 run takes its first branch, clearing
                    // addressSet and calling scheduleReset at once.
                    this.repository.lastActiveTime = 0L
                }
            }
        }
    }
}
