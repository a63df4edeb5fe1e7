/*
 * Handles the two answers of the game-sound mutex dialog for one mode. Confirm only reports click
 * event 51 with value 20. Cancel switches to the given mode, ignoring any returned future, and
 * reports event 51 with value 21. Each report carries the earbuds id, the address and the track
 * info looked up by address.
 */
package app.hearing2

import app.gamemode.GameSoundMutexHelper
import app.mode.ModeItem
import app.feature.FeatureType
import app.util.SharedUtils
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils

class TrackingCallback(
    private val mode: ModeItem,
    private val listener: ZendeDexContentFragment.ModeSwitcher,
    private val fragment: ZendeDexContentFragment
) : GameSoundMutexHelper.MutexDialogListener {

    override fun onConfirm() {
        val earbudsId = fragment.earbudsId
        val address = fragment.address
        val earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(fragment.address)
        val isTws = EarphoneUtils.getTrackInfo(earphone)
        val feature = FeatureType.NOISE_REDUCE
        SharedUtils.trackFunClick(51, earbudsId, address, isTws, "20")
    }

    override fun onCancel() {
        // Unlike NoiseReduceCallback, here the switch happens on cancel, with no spatial-switching
        // flag and no completion handler.
        listener.switchMode(mode)

        val earbudsId = fragment.earbudsId
        val address = fragment.address
        val earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(fragment.address)
        val isTws = EarphoneUtils.getTrackInfo(earphone)
        val feature = FeatureType.NOISE_REDUCE
        SharedUtils.trackFunClick(51, earbudsId, address, isTws, "21")
    }
}
