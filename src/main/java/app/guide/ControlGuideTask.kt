package app.guide

import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.component.control.guide.ControlGuideViewModel

/**
 * Device work of the control guide, run off the click thread. Kind 1 is the guide's primary
 * button: it turns the earphone's automatic switch link (feature 17) on.
 */
class ControlGuideTask(val viewModel: ControlGuideViewModel?, val address: String, val kind: Int) : Runnable {

    override fun run() {
        val future = EarphoneRepository2.getInstance().setFeatureSwitch(17, true, address)
        future?.whenComplete { _, error ->
            if (error != null) {
                LogUtil2.error(viewModel?.tag ?: "ControlGuideViewModel", "setFeatureSwitch auto switch link failed", error)
            }
        }
    }
}
