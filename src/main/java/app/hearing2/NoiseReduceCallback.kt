/*
 * Handles the two answers of a ZendeDex confirmation dialog for one mode. Confirming marks the
 * fragment as switching spatial audio, asks the switcher to switch and attaches a completion
 * handler to the returned future. Both answers then report click event 49 with the earbuds id, the
 * address and the track info looked up by address. The last value is 4 for cancel and 3 for
 * confirm.
 */
package app.hearing2

import app.callbacks.DispatchFunction
import app.events2.ActionConsumer
import app.mode.ModeItem
import app.feature.FeatureType
import app.util.SharedUtils
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils

class NoiseReduceCallback(
    private val mode: ModeItem,
    private val listener: ZendeDexContentFragment.ModeSwitcher,
    private val fragment: ZendeDexContentFragment
) : ZendeDexHelper.ZendeDexCallback {

    override fun onCancelled() {
        val earbudsId = fragment.earbudsId
        val address = fragment.address
        val earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(fragment.address)
        val isTws = EarphoneUtils.getTrackInfo(earphone)
        val feature = FeatureType.NOISE_REDUCE
        SharedUtils.trackFunClick(49, earbudsId, address, isTws, "4")
    }

    override fun onConfirmed() {
        // Set before switching, so that SpatialStateObserver keeps the reported spatial type
        // instead of forcing it to 0 while Hi-Res is open.
        fragment.spatialSwitching = true

        val future = listener.switchMode(mode)
        // switchMode may return null, in which case no completion handler is attached, but the
        // click is still tracked.
        if (future != null) {
            val supplier = DispatchFunction(6, fragment)
            future.whenComplete(ActionConsumer(12, supplier))
        }

        val earbudsId = fragment.earbudsId
        val address = fragment.address
        val earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(fragment.address)
        val isTws = EarphoneUtils.getTrackInfo(earphone)
        val feature = FeatureType.NOISE_REDUCE
        SharedUtils.trackFunClick(49, earbudsId, address, isTws, "3")
    }
}
