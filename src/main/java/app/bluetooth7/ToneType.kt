package app.bluetooth7

import com.oplus.melody.common.data.WhitelistConfigDTO
import leaudio.LeAudioFilterFunHelper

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

    /** The functions of the first config whose name pattern matches [name], or null. */
    @JvmStatic
    fun getLeFilterFunctions(name: String, configs: List<LeAudioFilterFunHelper.FilterConfig>): List<LeAudioFilterFunHelper.FilterFunction>? =
        configs.firstOrNull { it.namePattern.matches(name) }?.functions
}
