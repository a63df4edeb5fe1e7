package app.bluetooth7

import com.oplus.melody.common.data.WhitelistConfigDTO

/**
 * Scenarios that open an SPP link over LE audio: type names the feature, kind is its code in the
 * connect tracking.
 */
object ToneType {
    enum class ScenarioType(@JvmField val type: String, @JvmField val kind: Int) {
        GOLD_HEARING("goldHearing", 1),
        PERSONAL_TONE("personalTone", 2),
        COLLECT_LOG("collectLogs", 3)
    }

    /** One LE audio function of a device, and whether it needs an SPP link. */
    class LeFilterFunction(@JvmField val functionType: String, @JvmField val needConnectSpp: Boolean)

    /**
     * The LE audio functions of the device named [name]: every scenario above, needing an SPP link
     * when the device's whitelist config supports SPP; null for a device without a config.
     */
    @JvmStatic
    fun getLeFilterFunctions(name: String?, configs: List<WhitelistConfigDTO>): List<LeFilterFunction>? {
        val config = configs.firstOrNull { it.name == name } ?: return null
        return ScenarioType.values().map { LeFilterFunction(it.type, config.supportSpp) }
    }
}
