package app.melody.dispatch

import android.text.TextUtils
import app.callback2.MeetingAssistFragment
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import java.util.function.BiConsumer

/**
 * Completion callback for the meeting mic control command. checked is the value the user just
 * set, so a failed command for this device restores its opposite. kind 1 is the mic control
 * switch, the only kind callers create.
 */
class MeetingMicCallback(
    val fragment: MeetingAssistFragment,
    val checked: Boolean,
    val kind: Int
) : BiConsumer<Any?, Any?> {
    override fun accept(result: Any?, error: Any?) {
        val commandResult = result as EarphoneAddressStatus?
        val throwable = error as Throwable?
        // A result for another address is not this device's failure.
        if (throwable == null && commandResult != null &&
            (!TextUtils.equals(fragment.deviceAddress, commandResult.address) || commandResult.setCommandStatus == 0)
        ) {
            return
        }
        LogUtils.logWarning("MeetingAssistFragment", "setMicControl failed, kind=$kind, checked=$checked, result=$commandResult")
        fragment.micControlSwitch?.setChecked(!checked)
    }
}
