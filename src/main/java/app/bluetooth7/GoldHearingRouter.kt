package app.bluetooth7

import android.content.Context
import android.net.Uri
import com.oplus.melody.common.util.LogUtil2
import leaudio.LeAudioFilterFunHelper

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
     * game mode, zen mode, sound recording and spatial audio ("zendeDex") have a status; any other
     * mode is off.
     */
    fun isModeEnabled(address: String?, mode: String): Boolean {
        val earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(address) ?: return false
        return when (mode) {
            "gameMode" -> earphone.gameModeStatus == 1
            "zenMode" -> earphone.zenModeSwitchStatus == 1
            "soundRecord" -> earphone.headsetSoundRecordStatus == 1
            "zendeDex" -> earphone.spatialSoundStatus == 1
            else -> false
        }
    }

    /** Whether the feature [feature] (a mode, e.g. "zendeDex", spatial audio) is on for the device at [address]. */
    fun isFeatureEnabled(address: String?, feature: String): Boolean = isModeEnabled(address, feature)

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
     * Opens the page of [scenario] for the device at [address] through the app's routes, with
     * [extras] added; a scenario without a page is only logged.
     */
    fun navigate(context: Context?, address: String?, scenario: String, extras: Map<String, String?>?) {
        val path = SCENARIO_ROUTES[scenario]
        if (path == null) {
            LogUtil2.warn(TAG, "navigate: no page for scenario $scenario")
            return
        }
        val builder = RouteBuilder.create(path)
        builder.addExtra("device_mac_info", address)
        extras?.forEach { (key, value) -> builder.addExtra(key, value) }
        builder.navigate(context)
    }

    /** The one router of the app, under the names its callers use. */
    object ToneManagerHolder {
        @JvmField
        val INSTANCE = GoldHearingRouter()

        @JvmStatic
        val instance: GoldHearingRouter
            get() = INSTANCE

        /** Which LE audio functions need the SPP link (LeAudioConnectHelper). */
        @JvmField
        val manager = LeAudioFilterFunHelper()
    }

    /**
     * Tells [callback] whether [scenario] may be used on the device at [address], in the form the
     * callback takes: a [ClickListener] or a function gets the answer, a runnable runs when it
     * may. The router is open (see above), so it may.
     */
    fun checkFeature(address: String?, scenario: String, callback: Any) {
        val allowed = true
        when (callback) {
            is ClickListener -> callback.onToggle(allowed)
            is java.util.function.Function<*, *> -> (callback as java.util.function.Function<Any?, Any?>).apply(allowed)
            is Runnable -> if (allowed) callback.run()
            else -> throw IllegalArgumentException("checkFeature: unknown callback $callback")
        }
    }

    /** The one router of the app, as the pages that check a feature reach it. */
    object Holder {
        @JvmField
        val INSTANCE = ToneManagerHolder.INSTANCE
    }

    /** The functions the router knows by name. */
    enum class Function(@JvmField val type: String) {
        GOLD_HEARING("goldHearing")
    }

    /** Told whether a feature may be used. */
    fun interface ClickListener {
        fun onToggle(checked: Boolean)
    }

    /** The one router of the app, as [ToneManagerHolder] holds it. */
    object InstanceHolder {
        @JvmField
        val INSTANCE = ToneManagerHolder.INSTANCE
    }

    companion object {
        private const val TAG = "GoldHearingRouter"

        /** The pages of the scenarios that have one. */
        private val SCENARIO_ROUTES = mapOf(
            "soundRecord" to "/ui/headset_shoot"
        )

        /** Opens the app page at the route [path]. */
        @JvmStatic
        fun navigate(context: Context?, path: String) {
            RouteBuilder.create(path).navigate(context)
        }

        /**
         * Opens [uri] in the app that handles it (a page or a video). Without such an app it is
         * only logged.
         */
        @JvmStatic
        fun openUri(context: android.content.Context, uri: android.net.Uri) {
            val intent = android.content.Intent(android.content.Intent.ACTION_VIEW, uri)
            if (context !is android.app.Activity) {
                intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            try {
                context.startActivity(intent)
            } catch (e: android.content.ActivityNotFoundException) {
                com.oplus.melody.common.util.LogUtil2.warn("GoldHearingRouter", "openUri no activity for $uri", e)
            }
        }
    }

    /** Told to apply the chosen theme once the router lets it go ahead. */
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
