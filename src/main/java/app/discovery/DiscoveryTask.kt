package app.discovery

import com.oplus.melody.app.discovery.DiscoveryDialogViewModel
import com.oplus.melody.app.discovery.DiscoveryTalbeRix
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import java.util.function.Function
import lookup.TaskFunction

/**
 * Work the discovery popup posts to its task runner, picked by kind. Kind 1: an earphone of the
 * popup changed, so its popup state at the address takes the earphone's new facts while keeping
 * what the popup itself knows (TaskFunction kind 1).
 */
class DiscoveryTask(
    val kind: Int,
    val viewModel: DiscoveryDialogViewModel,
    val earphone: EarphoneDTO,
    val address: String,
) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                val change = TaskFunction(1, viewModel, earphone, address)
                viewModel.updateDeviceState(address, Function { change.apply(it) as DiscoveryTalbeRix? })
            }
            else -> throw IllegalArgumentException("DiscoveryTask kind $kind")
        }
    }
}
