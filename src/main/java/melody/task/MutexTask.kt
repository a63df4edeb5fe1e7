package melody.task

import app.async.MelodyThreads
import app.gamemode.GameSoundMutexHelper
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus

/**
 * The end of a confirmed mutex dialog, picked by kind. Kind 3: the command that turned the
 * conflicting feature off has finished; a failed command (a status other than 0) cancels the
 * change the user asked for, anything else confirms it. The listener is called on the main thread.
 */
class MutexTask(
    val mutexType: Int,
    val callback: GameSoundMutexHelper.MutexDialogListener,
    val address: String,
    val kind: Int,
) {
    fun invoke(result: Any?) {
        when (kind) {
            3 -> {
                val failed = result is EarphoneAddressStatus && result.setCommandStatus != 0
                LogUtil2.i(
                    "GameSoundMutexHelper",
                    "mutex resolved, type: $mutexType, adr: ${LogUtil2.maskAddress(address)}, failed: $failed",
                )
                MelodyThreads.runOnMain {
                    if (failed) {
                        callback.onCancel()
                    } else {
                        callback.onConfirm()
                    }
                }
            }
            else -> throw IllegalArgumentException("MutexTask kind $kind")
        }
    }
}
