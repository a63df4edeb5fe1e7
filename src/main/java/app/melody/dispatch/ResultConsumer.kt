package app.melody.dispatch

import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import java.util.function.BiConsumer

/**
 * Takes the earphone's answer to a setting sent from a screen. Kind 0: the long press volume; a
 * failure or a refusal (status other than 0) is logged.
 */
class ResultConsumer(val kind: Int) : BiConsumer<EarphoneAddressStatus?, Throwable?> {
    override fun accept(status: EarphoneAddressStatus?, error: Throwable?) {
        if (kind == 0 && (error != null || status == null || status.setCommandStatus != 0)) {
            LogUtil2.warn("LongPressVolumeChildFragment", "setLongPressVolume fail: $status", error)
        }
    }
}
