package app.melody.settings

import androidx.lifecycle.MutableLiveData
import app.resource.DropDetectionState
import app.soundcategory.SoundItemAdapter
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.zenmode.SoundCacheCleanEvent

/**
 * The mapper or handler of a settings value that callers create as SettingsValueFunction(kind);
 * the log helpers of that name stay in the [SettingsValueFunction] object.
 */
fun SettingsValueFunction(kind: Int, target: Any? = null): SettingsValueMapper =
    SettingsValueMapper(kind, target)

/**
 * Maps or handles a settings value; kind picks what is done and the types expected:
 * 11 stores a sound cache clean event in a [SoundItemAdapter] and refreshes its list,
 * 23 turns received device info into its drop detection state,
 * 27 gives an earphone's connection state.
 */
class SettingsValueMapper(val kind: Int, val target: Any?) :
    androidx.arch.core.util.Function<Any?, Any?>, (Any?) -> Unit {

    override fun apply(value: Any?): Any? {
        return when (kind) {
            // Only device info carries the drop state; other received data gives no state.
            23 -> {
                val info = (value as BluetoothReceiveDTO<*>?)?.data as? DeviceInfo
                if (info == null) null else MutableLiveData(DropDetectionState(info))
            }
            27 -> (value as EarphoneDTO?)?.connectionState
            else -> {
                invoke(value)
                Unit
            }
        }
    }

    override fun invoke(value: Any?) {
        val adapter = target as SoundItemAdapter
        adapter.cacheCleanEvent = value as SoundCacheCleanEvent?
        adapter.refresh()
    }
}
