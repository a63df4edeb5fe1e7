/*
 * On a tips click, starts the given intent from the fragment's activity and reports click event 41
 * with the earbuds id, the address and empty extra values.
 */
package app.hearing2

import android.content.Intent
import app.feature.FeatureType
import app.util.SharedUtils
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.ui.component.control.preference.MelodyTipsView

class TipClickListener(
    private val fragment: ZendeDexContentFragment,
    private val intent: Intent
) : MelodyTipsView.OnTipsClickListener {

    override fun onClick() {
        // requireActivity throws if the fragment is not attached to an activity.
        val activity = fragment.requireActivity()
        IntentUtil.startActivity(activity, intent)
        val feature = FeatureType.NOISE_REDUCE
        SharedUtils.trackFunClick(41, fragment.earbudsId, fragment.address, "", "")
    }
}
