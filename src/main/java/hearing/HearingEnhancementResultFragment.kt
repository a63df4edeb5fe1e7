package hearing

import com.oplus.melody.model.repository.hearingenhance.HearingDetectInfoDTO
import com.oplus.melody.ui.base.BaseNetworkFragment

/**
 * The last child page of the gold hearing detection: it holds the detection's result, whose type
 * (1 or 2) picks the result part of the host's background video; no result shows the end frame.
 */
class HearingEnhancementResultFragment : BaseNetworkFragment() {
    /** The result the page shows; null until the detection has one. */
    var detectResult: HearingDetectInfoDTO? = null
}
