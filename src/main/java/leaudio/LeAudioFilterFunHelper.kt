package leaudio

import app.bluetooth7.ToneType
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Which LE audio functions of a device need the SPP link, by device name. The configs come from
 * the scenarios of [ToneType]: each of them opens an SPP link over LE audio, on every device
 * (no per-device configuration ships with the app). Results are cached per device name.
 */
class LeAudioFilterFunHelper {

    /** One function of a device: its type and whether it needs the SPP link. */
    data class FilterFunction(@JvmField val functionType: String, @JvmField val needConnectSpp: Boolean)

    /** The functions of the devices whose name matches [namePattern]. */
    data class FilterConfig(@JvmField val namePattern: Regex, @JvmField val functions: List<FilterFunction>)

    /** Told whether a device's LE audio may be turned off. */
    fun interface CanDisableCallback {
        fun onResult(canDisable: Boolean?)
    }

    @JvmField
    val filterCache: MutableMap<String, List<FilterFunction>?> = Collections.synchronizedMap(HashMap())

    @JvmField
    val configList: MutableList<FilterConfig> = CopyOnWriteArrayList()

    fun loadConfigs() {
        if (configList.isEmpty()) {
            configList.add(
                FilterConfig(Regex(".*"), ToneType.ScenarioType.values().map { FilterFunction(it.type, true) })
            )
        }
    }
}
