/*
 * Syncs the speech assistant's dialog state to one earphone. It proceeds only when the stored
 * earphone's alveRix is 1, the whitelist config's function flag is true and the assistant is
 * available. An open dialog with the assistant process running posts a dispatch task and sends 1.
 * A not-running process, or a closed dialog, clears the repository's addressSet, schedules a reset
 * and sends 0. When the process state is unknown, it returns without sending.
 */
package app.oneshot

import com.oplus.melody.common.addon.MelodyActivityManager
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import app.adapter.LogMessageSupplier
import app.ai.helpers.SpeechAssistStatus
import app.async.MelodyThreads
import app.devicecard4.WhitelistRepository
import app.devicecard5.DispatchTask
import kotlin.jvm.internal.Ref

class SpeechAssistSyncTask(val address: String, val repository: OneshotRepository, val skipIfNotReady: Boolean) : Runnable {
    override fun run() {
        val earphoneDTO = EarphoneRepository2.getInstance().getEarphoneByAddress(address)
        if (earphoneDTO == null || earphoneDTO.alveRix != 1) {
            return
        }
        // A missing whitelist config ends the task silently.
        val config = WhitelistRepository.getInstance().getConfigByName(address) ?: return
        val function = config.function
        if (function != null && BooleanUtils.toBoolean(function.alveRix, false) && SpeechAssistStatus.isAvailable()) {
            val isSpeechAssistEnabled = Ref.IntRef()
            isSpeechAssistEnabled.element = if (SpeechAssistStatus.isDialogOpen()) 1 else 0
            // When skipIfNotReady is true and the dialog is closed, nothing happens. When it is
            // false, a closed dialog still clears state and sends 0.
            if (!skipIfNotReady || isSpeechAssistEnabled.element == 1) {
                val addressSet = repository.addressSet
                if (isSpeechAssistEnabled.element == 1) {
                    val processRunning = MelodyActivityManager.isProcessRunning("com.heytap.speechassist")
                    LogUtil2.info("OneshotRepository", "syncSpeechAssistDialogStatus isProcessRunning = " + processRunning)
                    // processRunning is a nullable Boolean, so true, false and null each take
                    // their own branch.
                    if (processRunning == true) {
                        MelodyThreads.MainThread.serialQueue.getHandler().post(DispatchTask(7, repository, address))
                    } else {
                        if (processRunning != false) {
                            LogUtil2.info("OneshotRepository", "syncSpeechAssistDialogStatus isProcessRunning is null!")
                            return
                        } else {
                            LogUtil2.debug("OneshotRepository", "syncSpeechAssistDialogStatus process not running, send close to earphone")
                            // A dialog that reads open but has no running process is treated as
                            // closed, so 0 is sent.
                            isSpeechAssistEnabled.element = 0
                            addressSet.clear()
                            repository.scheduleReset()
                        }
                    }
                } else {
                    addressSet.clear()
                    repository.scheduleReset()
                }
                LogUtil2.debugLazy("OneshotRepository", LogMessageSupplier(10, isSpeechAssistEnabled))
                // The command carries the final flag, after any downgrade from 1 to 0 above.
                repository.sendSwitchCommand(isSpeechAssistEnabled.element, address)
            }
        }
    }
}
