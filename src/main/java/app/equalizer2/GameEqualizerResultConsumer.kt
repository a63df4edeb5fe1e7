/*
 * Handles the earphone's reply to a game-equalizer enable command. Status 0 records a click event
 * with the requested on or off setting. Any other status only logs a warning.
 */
package app.equalizer2

import app.util.SharedUtils
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.model.repository.earphone.CommandResult
import java.util.function.Consumer

class GameEqualizerResultConsumer(customEqFragment: CustomEqFragment, enable: Boolean) : Consumer<CommandResult?> {
    private val enable: Boolean
    private val fragment: CustomEqFragment

    init {
        this.fragment = customEqFragment
        this.enable = enable
    }

    override fun accept(setCommandResult: CommandResult?) {
        // A null result throws through !!.
        if (setCommandResult!!.getSetCommandStatus() == 0) {
            LogUtil.debug("CustomEqFragment", "setGameEqualizerEnable succeed")
            // The enable flag is reported as "1" for on and "0" for off.
            SharedUtils.trackFunClick(40, this.fragment.productId, this.fragment.macAddress, EarphoneUtils.getTrackInfo(EarphoneRepository.getInstance().getEarphone(this.fragment.macAddress)), (if (this.enable) 1 else 0).toString())
        } else {
            LogUtil.warn("CustomEqFragment", "setGameEqualizerEnable failed")
        }
    }
}
