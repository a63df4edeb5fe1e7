package app.boxcover

import app.valrolix.ValroLixManager
import com.oplus.melody.model.repository.earphone.BoxCoverActionDTO

/**
 * A box cover event held back while the device statement request is pending; run when the
 * statement is accepted, it hands the event to the manager again. Kind 15 is ValroLixManager's
 * box cover event, the only kind.
 */
class BoxCoverPendingTask(
    val kind: Int,
    val manager: ValroLixManager,
    val dto: BoxCoverActionDTO?
) : Runnable {
    override fun run() {
        manager.onBoxCoverStateChange(dto)
    }

    override fun toString(): String = "BoxCoverPendingTask(kind=$kind, dto=$dto)"
}
