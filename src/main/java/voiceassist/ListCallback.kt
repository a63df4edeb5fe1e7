package voiceassist

import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import java.util.concurrent.CancellationException

/**
 * The end of a voice command switch change. When the earphone did not take the change (an error
 * or a nonzero status), the switch goes back to the state before the tap; a cancelled change (a
 * newer tap replaced it) leaves the switch alone.
 */
class ListCallback(val fragment: VoiceCommandFragment, val enabled: Boolean) : (Any?, Any?) -> Unit {

    override fun invoke(result: Any?, error: Any?) {
        if (error is CancellationException || (error as? Throwable)?.cause is CancellationException) {
            return
        }
        val status = (result as? EarphoneAddressStatus)?.setCommandStatus ?: -1
        LogUtil2.debug(VoiceCommandFragment.TAG, "setVoiceCommand enabled: $enabled, status: $status, error: $error")
        if (error != null || status != 0) {
            fragment.mVoiceCommandSwitch?.isChecked = !enabled
        }
    }
}
