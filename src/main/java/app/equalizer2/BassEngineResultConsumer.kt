/*
 * Handles the earphone's reply to a bass-engine set command for one CustomEqFragment. On success
 * it requests fresh equalizer mode info for the fragment's device and records a click event
 * carrying the bass value. On failure it only logs the result lazily.
 */
package app.equalizer2

import app.equalizer.EqRepository
import app.util.SharedUtils
import com.oplus.melody.alive.component.clicktakephoto.ClickTakePhotoMessages
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.model.repository.earphone.CommandResult
import java.util.function.Consumer

/**
 * Holds the fragment and the bass value that was sent, both fixed at construction.
 */
class BassEngineResultConsumer(customEqFragment: CustomEqFragment, value: Int) : Consumer<CommandResult?> {
    private val value: Int
    private val fragment: CustomEqFragment

    init {
        this.fragment = customEqFragment
        this.value = value
    }

    override fun accept(setCommandResult: CommandResult?) {
        val customEqFragment: CustomEqFragment = this.fragment

        // A null result throws here through !!; status 0 counts as success, and any other status
        // takes the failure branch.
        if (setCommandResult!!.getSetCommandStatus() == 0) {
            LogUtil.debug("CustomEqFragment", "setBassEngineValue succeed")
            EqRepository.getInstance().requestEqModeInfo(customEqFragment.macAddress)
            // The tracked value is the bass value offset by 10000, so a value of 3 is reported as
            // "10003".
            SharedUtils.trackFunClick(35, customEqFragment.productId, customEqFragment.macAddress, EarphoneUtils.getTrackInfo(EarphoneRepository.getInstance().getEarphone(customEqFragment.macAddress)), (10000 + this.value).toString())
        } else {
            LogUtil.logLazy("CustomEqFragment", ClickTakePhotoMessages(1, setCommandResult))
        }
    }
}
