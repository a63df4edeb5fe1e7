package app.ui.handler

import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import java.util.function.Consumer

/**
 * Result of a find-mode command for the play-tone state machine; kind 0 reports the exit command
 * to an [PlayToneStateMachine.ExitFindModeState]: status 0 counts as success.
 */
class BondStateTask(val kind: Int, val target: Any?) : Consumer<Any?> {
    override fun accept(value: Any?) {
        val status = value as EarphoneAddressStatus?
        (target as PlayToneStateMachine.ExitFindModeState).onExitFindModeResult(
            status != null && status.setCommandStatus == 0
        )
    }
}
