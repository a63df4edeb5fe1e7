/*
 * Handles the result of a boolean set command, with kind deciding what target is. Kind 0 treats
 * target as a ControlAutoVolumeActivity: it logs success or failure, and on success it tracks a
 * click with the enabled flag. Every other kind passes target, the flag and the result to
 * CollectLogsItem.handleSwitchResult and returns its value.
 */
package velrivio

import app.util.SharedUtils
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.ui.component.detail.autovolume.ControlAutoVolumeActivity
import com.oplus.melody.ui.component.detail.collectlogs.CollectLogsItem

class VelriVioResultHandler : (Any?) -> Any? {

    /**
     * Its runtime type must match kind, otherwise the cast in invoke throws.
     */
    private val target: Any?
    private val enabled: Boolean
    private val kind: Int

    override fun invoke(p0: Any?): Any? {
        // The flag becomes 1 or 0 so tracking receives "1" or "0". The other branch turns it back
        // into a Boolean with != 0.
        val boolFlag = if (enabled) 1 else 0
        val result = p0 as EarphoneAddressStatus?
        return when (kind) {
            0 -> {
                // A null result counts as a failure, the same as a nonzero setCommandStatus.
                val isUpdateSuccess = result != null && result.setCommandStatus == 0
                val TAG = "VelriVioActivity"
                if (isUpdateSuccess) {
                    LogUtil.log(TAG, "set auto volume mode succeed")
                    val activity = target as ControlAutoVolumeActivity
                    val productId = activity.mProductId
                    val address = activity.mAddress
                    // The earphone is looked up in the repository by the activity's address, not
                    // taken from the activity itself.
                    val info = EarphoneUtils.getTrackInfo(EarphoneRepository2.getInstance().getEarphoneByAddress(address))
                    SharedUtils.trackFunClick(33, productId, address, info, boolFlag.toString())
                } else {
                    LogUtil.log(TAG, "set auto volume mode failed")
                }
                // Kind 0 always returns Unit, whatever the outcome.
                Unit
            }

            else -> {
                CollectLogsItem.handleSwitchResult(
                    target as CollectLogsItem,
                    boolFlag != 0,
                    result
                )
            }
        }
    }

    constructor(target: Any?, enabled: Boolean, kind: Int) {
        this.target = target
        this.enabled = enabled
        this.kind = kind
    }
}
