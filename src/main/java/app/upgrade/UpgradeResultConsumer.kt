package app.upgrade

import app.async.LiveDataHelper
import app.firmware.upgrade.FirmwareStateListener
import app.firmware.upgrade.FirmwareUpgradeFragment
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.FirmwareUpgradeViewModel

/**
 * Once the upgrade of [address] has started, the screen follows its progress through the view
 * model's upgrade state, the way it does when it comes back to an upgrade already running; any
 * earlier state observer is dropped first, so one source drives the progress.
 */
class UpgradeResultConsumer(
    val fragment: FirmwareUpgradeFragment,
    val viewModel: FirmwareUpgradeViewModel,
    val address: String
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        fragment.mStateLiveData?.removeObserverOnMainThread()
        fragment.mStateLiveData = LiveDataHelper.observe(viewModel.upgradeLiveData, FirmwareStateListener(fragment, 1))
    }
}
