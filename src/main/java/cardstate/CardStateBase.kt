package cardstate

import android.content.Context
import android.view.View
import app.settings.resource.ConnectedState
import com.oplus.melody.app.discovery.DiscoveryResult
import com.oplus.melody.app.discovery.DiscoveryTalbeRix
import com.oplus.melody.common.util.LogUtil2
import visibility.ViewVisibilityUtils

/**
 * The battery groups of a discovery card: which groups show, their images and battery levels for
 * the earphone's state. Subclasses lay out their own groups; showing and hiding them all is common.
 */
abstract class CardStateBase {
    /** Every group's root view. */
    abstract fun getViews(): MutableList<View?>

    abstract fun hideImages()

    abstract fun resetGroups()

    abstract fun setShowBattery(showBattery: Boolean)

    abstract fun setText(text: String?)

    abstract fun recycleGroups()

    /** Lays the groups out for the earphone in this state; returns the layout's flags. */
    abstract fun updateBatteryState(
        context: Context,
        talbeRix: DiscoveryTalbeRix,
        zipConfig: DiscoveryResult,
        stateRes: ConnectedState?,
        nightMode: Boolean
    ): Int

    /** The container the groups sit in. */
    fun getRootView(): View? = getViews().firstOrNull { it != null }?.parent as? View

    /** Fades the groups in for the earphone at address. */
    fun display(address: String?) {
        LogUtil2.debug("CardStateBase", "display " + LogUtil2.maskAddress(address))
        ViewVisibilityUtils.animateVisibility(0, View.VISIBLE, *getViews().filterNotNull().toTypedArray())
    }

    /** Fades the groups out; they keep their place in the layout. */
    fun hide() {
        ViewVisibilityUtils.animateVisibility(0, View.INVISIBLE, *getViews().filterNotNull().toTypedArray())
    }
}
