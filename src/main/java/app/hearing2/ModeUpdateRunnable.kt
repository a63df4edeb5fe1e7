/*
 * Runnable that does one of two jobs chosen by kind, casting owner and data without checks to the
 * types that branch expects. Kind 0 sets a mode item's enabled flag and pushes the control view's
 * mode list back into it. Any other kind reports a hearing-enhancement tracking event that carries
 * the left/right dB data of the entity.
 */
package app.hearing2

import app.hearing3.EnhanceDataUtils
import app.hearing3.HearingEnhancementListFragment
import app.mode.ModeItem
import app.util.SharedUtils
import com.oplus.melody.model.db.HearingEnhancementEntity
import com.oplus.melody.model.repository.earphone.EarphoneUtils

class ModeUpdateRunnable(
    private val kind: Int,
    private val owner: Any?,
    private val data: Any?,
    private val enabled: Boolean
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val mode = owner as ModeItem
                mode.isEnabled = enabled
                val fragment = data as ZendeDexContentFragment
                val controlView = fragment.mControlView
                // toList hands updateModeList a new list holding the same items, including the
                // item whose flag was just changed.
                controlView.updateModeList(controlView.modeList.toList())
            }
            else -> {
                val fragment = owner as HearingEnhancementListFragment
                val viewModel = fragment.viewModel
                val deviceName = viewModel.deviceName
                val productId = viewModel.productId
                val deviceInfo = viewModel.getEarphoneInfo(productId)
                val isAscended = EarphoneUtils.getTrackInfo(deviceInfo)
                // enabled picks the event code: true gives 13 and false gives 10, while the fourth
                // argument is always 0.
                val event = if (enabled) 13 else 10
                // data may be null, because it is cast to a nullable entity before the dB map is
                // built.
                SharedUtils.trackFunHearingEnhance(deviceName, productId, event, 0, isAscended,
                    EnhanceDataUtils.getLeftRightDbDataMap(data as HearingEnhancementEntity?))
            }
        }
    }
}
