/*
 * A one-argument callback that finishes an earphone setting change, choosing its work by kind.
 * Every kind except 2 casts the result to EarphoneAddressStatus and passes it, with the target
 * item and the requested enabled flag, to that item type's static handleSetResult. Kind 2 instead
 * reads the result as a Boolean: true sends a voice command enable request for the fragment's
 * device address, and false produces a failed future. invoke returns the value of whichever branch
 * ran.
 */
package app.earphone2

import app.async.ErrorFactory
import app.async.TimeoutFuture
import app.func.OneArgFunction
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.component.detail.adaptivevolume.AdaptiveVolumeItem
import com.oplus.melody.ui.component.detail.freedialog.FreeDialogItem
import com.oplus.melody.ui.component.detail.hearingoptimize.HearingOptimizeItem
import com.oplus.melody.ui.component.detail.tonequality.HiQualityAudioItem
import com.oplus.melody.ui.component.detail.voiceassist.VoiceViewModel
import voiceassist.VoiceCommandFragment

/**
 * target and result are cast according to kind, so a mismatched pairing throws ClassCastException
 * when invoke runs.
 */
class EarphoneActionFunction(
    @JvmField val target: Any?,
    @JvmField val enabled: Boolean,
    @JvmField val kind: Int
) : OneArgFunction {
    override fun invoke(result: Any?): Any? {
        return when (kind) {
            0 -> {
                val status = result as EarphoneAddressStatus
                AdaptiveVolumeItem.handleSetResult(target as AdaptiveVolumeItem, enabled, status)
            }
            1 -> {
                val status = result as EarphoneAddressStatus
                HiQualityAudioItem.handleSetResult(target as HiQualityAudioItem, enabled, status)
            }
            2 -> {
                val acquired = result as Boolean
                if (acquired) {
                    val fragment = target as VoiceCommandFragment
                    // Resolves the lazily created view model before sending the command
                    val viewModel = fragment.viewModelLazy.value as VoiceViewModel
                    EarphoneRepository2.getInstance()
                        .setVoiceCommandEnable(25, enabled, fragment.deviceAddress)
                } else {
                    // When the Boolean is false, nothing is sent to the repository, and a failed
                    // future with error code 0 is returned instead.
                    TimeoutFuture.failedFuture(ErrorFactory.create(0, "mutex failed"))
                }
            }
            3 -> {
                val status = result as EarphoneAddressStatus
                FreeDialogItem.handleSetResult(target as FreeDialogItem, enabled, status)
            }
            else -> {
                val status = result as EarphoneAddressStatus
                HearingOptimizeItem.handleSetResult(target as HearingOptimizeItem, enabled, status)
            }
        }
    }
}
