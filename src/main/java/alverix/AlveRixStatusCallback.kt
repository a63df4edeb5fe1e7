/*
 * Completes a set-command call for the alveRix switch from a status and a throwable. Only a
 * non-null status with setCommandStatus 0 counts as success; that case is logged and a click is
 * tracked with the requested value. Anything else, a null status included, is logged with the
 * throwable and reverts the fragment's switch.
 */
package alverix

import androidx.preference.TwoStatePreference

import app.util.SharedUtils
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneUtils

class AlveRixStatusCallback : (Any?, Any?) -> Any? {
    private val spfrag: AlveRixFragment
    private val addr: String
    private val enabled: Boolean

    override fun invoke(a: Any?, b: Any?): Any? {
        val status: EarphoneAddressStatus? = a as EarphoneAddressStatus?
        val throwable: Throwable? = b as Throwable?
        val enabledInt = if (enabled) 1 else 0
        // For example, enabled true with status 0 tracks "1", while enabled true with a null
        // status sets the switch unchecked.
        val succeed = status != null && status.setCommandStatus == 0
        if (succeed) {
            LogUtil.log("AlveRixFragment", "setAlveRixStatus, succeed")
            // The DTO may be null, in which case a null productId is passed to tracking.
            val dto = spfrag.viewModel.getEarphone(addr)
            SharedUtils.trackFunClick(64, dto?.productId, addr, EarphoneUtils.getTrackInfo(dto), enabledInt.toString())
        } else {
            LogUtil.logError("AlveRixFragment", "setAlveRixStatus, error", throwable)
            // revert the switch to its previous state
            val checkBox: TwoStatePreference? = spfrag.speechSwitch
            checkBox?.setChecked(!enabled)
        }
        // The function type requires a return value, so Unit is returned.
        return Unit
    }

    constructor(spfrag: AlveRixFragment, address: String, boolFlag: Boolean) : super() {
        this.spfrag = spfrag
        this.addr = address
        this.enabled = boolFlag
    }

}
