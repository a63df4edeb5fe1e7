package app.audition

import app.hearing3.HearingEnhanceDetectFragment
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import java.util.function.Consumer

/**
 * The earphone's answer to an audition of the result page: on success the chart shows the curve
 * being heard (the enhanced one for the main audition, the measured ears otherwise); on failure
 * the playback stops and the chart is restored.
 */
class AuditionStateConsumer(
    private val fragment: HearingEnhanceDetectFragment,
    private val isMainAudition: Boolean,
    private val kind: Int
) : Consumer<EarphoneAddressStatus?> {
    override fun accept(status: EarphoneAddressStatus?) {
        if (status != null && status.setCommandStatus == 0) {
            fragment.setDisplayMode(if (isMainAudition) 2 else 1)
        } else {
            LogUtil2.warn(
                "HearingEnhancementDetectCompleteFragment",
                "startAudition send fail, setCommandState:" + LogUtil2.toLogString(status)
            )
            fragment.stopAllPlayback()
        }
    }
}
