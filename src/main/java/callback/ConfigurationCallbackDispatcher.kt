package callback

import android.content.res.Configuration
import com.coui.appcompat.cardlist.COUICardListHelper
import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout
import com.oplus.melody.onespace.items.BaseOneSpacePreference

/**
 * Runs the work that kind selects when a card's configuration changes. Kind 16: the one-space
 * card repaints its background (owner is the preference, target its card layout).
 */
class ConfigurationCallbackDispatcher(
    @JvmField val kind: Int,
    @JvmField val owner: Any?,
    @JvmField val target: Any?
) : COUICardListHelper.OnConfigurationChangeListener {
    override fun onConfigurationChanged(newConfig: Configuration) {
        when (kind) {
            16 -> (owner as BaseOneSpacePreference).setCardBackground(target as COUICardListSelectedItemLayout?, 0)
        }
    }
}
