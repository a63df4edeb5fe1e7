package voiceassist

import app.async.MelodyThreads
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment2
import java.util.function.Function

/**
 * The failure side of a voice assist switch request: the request threw, so the switch goes back to
 * the value it had before, on the main thread. Kind 0 is the incoming-call control switch.
 */
class SummaryHelper(val kind: Int, val fragment: VoiceAssistFragment2, val enable: Boolean) : Function<Throwable, Void?> {
    override fun apply(error: Throwable): Void? {
        LogUtil2.error("VoiceAssistFragmentV3", "setIncomingCallControlEnable failed, enable: $enable", error)
        MelodyThreads.runOnMain { fragment.incomingCallControlSwitch?.isChecked = !enable }
        return null
    }
}
