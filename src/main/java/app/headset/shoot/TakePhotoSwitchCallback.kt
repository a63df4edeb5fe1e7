package app.headset.shoot

import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import java.util.function.BiConsumer

/**
 * Result of switching the earphone's take-photo function (13). A failure, an error or a missing
 * status puts the switch back to the state it had before the user changed it.
 */
class TakePhotoSwitchCallback(
    private val fragment: HeadsetShootFragment,
    private val checked: Boolean
) : BiConsumer<EarphoneAddressStatus?, Throwable?> {

    override fun accept(status: EarphoneAddressStatus?, error: Throwable?) {
        if (error != null || status == null || status.setCommandStatus != 0) {
            LogUtil2.warn("HeadsetShootFragment", fragment.takePhotoPreference.key + " set switch failed ", error)
            fragment.takePhotoPreference.isChecked = !checked
            return
        }
        LogUtil2.debug("HeadsetShootFragment", fragment.takePhotoPreference.key + " set switch succeed: " + checked)
    }
}
