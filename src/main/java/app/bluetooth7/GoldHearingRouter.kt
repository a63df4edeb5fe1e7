package app.bluetooth7

import android.content.Context
import android.os.Bundle
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.base.RouteBuilder

/**
 * Callback types that the settings items hand to their switches, dialogs and preferences, and the
 * scenario router of the devices (one instance, in [ToneManagerHolder]): whether a scenario
 * ("gameMode", "zenMode", "soundRecord", "diagnostic", ...) runs on a device, and whether one may
 * start. No scenario configuration ships with the app, so the router is open: no scenario keeps
 * another from starting.
 */
class GoldHearingRouter {

    /**
     * Whether [mode] is switched on for the device at [address], as the device last reported:
     * game mode, zen mode and sound recording have a status; any other mode is off.
     */
    fun isModeEnabled(address: String?, mode: String): Boolean {
        val earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(address) ?: return false
        return when (mode) {
            "gameMode" -> earphone.gameModeStatus == 1
            "zenMode" -> earphone.zenModeSwitchStatus == 1
            "soundRecord" -> earphone.headsetSoundRecordStatus == 1
            else -> false
        }
    }

    /** Whether [scenario] is running on the device at [address]: its mode is switched on. */
    fun isScenarioActive(address: String?, scenario: String): Boolean = isModeEnabled(address, scenario)

    /** Tells [callback] whether [scenario] runs on the device at [address]. */
    fun dispatch(address: String?, scenario: String, callback: ResultCallback) {
        callback.onResult(isScenarioActive(address, scenario))
    }

    /**
     * Asks to start [scenario] on the device at [address]; [callback] is told whether it may. The
     * router is open (see above), so the request is granted.
     */
    fun execute(address: String?, scenario: String, callback: ResultCallback) {
        callback.onResult(true)
    }

    /**
     * Opens the page of [scenario] for the device at [address], with [extras] added: a scenario
     * without a page of its own in the app opens nothing.
     */
    fun navigate(context: Context?, address: String?, scenario: String, extras: Bundle?) {
        val path = SCENARIO_ROUTES[scenario]
        if (context == null || path == null) {
            return
        }
        val route = RouteBuilder.create(path)
        route.addExtra("device_mac_info", address)
        extras?.keySet()?.forEach { key -> route.addExtra(key, extras.get(key)?.toString()) }
        route.navigate(context)
    }

    /** The one router of the app, under the names its callers use. */
    object ToneManagerHolder {
        @JvmField
        val INSTANCE = GoldHearingRouter()

        @JvmStatic
        val instance: GoldHearingRouter
            get() = INSTANCE
    }

    /** The one router of the app, as [ToneManagerHolder] holds it. */
    object InstanceHolder {
        @JvmField
        val INSTANCE = ToneManagerHolder.INSTANCE
    }

    companion object {
        /** The app's page of each scenario that has one: sound recording is set on the headset shoot page. */
        private val SCENARIO_ROUTES = mapOf("soundRecord" to "/ui/headset_shoot")
    }

    /** Told that the chosen theme may be applied now. */
    fun interface Callback {
        fun applyThemeSelection()
    }

    /** Told the outcome of a request or a confirmation. */
    fun interface ResultCallback {
        fun onResult(result: Boolean)
    }

    /** Told the new state of a switch. */
    fun interface SwitchCallback {
        fun onSwitchChanged(checked: Boolean)
    }

    /** Told the new state of a toggle. */
    fun interface ToggleListener {
        fun onToggleChanged(checked: Boolean)
    }

    /** Told that the item's action was triggered. */
    fun interface ActionListener {
        fun onActionTriggered()
    }
}
