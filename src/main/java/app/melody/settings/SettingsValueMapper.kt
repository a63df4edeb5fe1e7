package app.melody.settings

import androidx.lifecycle.MutableLiveData
import app.device.DeviceInfo2
import app.resource.DropDetectionState
import app.soundcategory.SoundItemAdapter
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.zenmode.SoundCacheCleanEvent

/**
 * The mapper of a settings value that callers create as SettingsValueFunction(kind); the log
 * helpers of that name stay in the [SettingsValueFunction] object. A mapper is no Kotlin function,
 * so a LiveData map takes it as it is and passes on what it gives.
 */
fun SettingsValueFunction(kind: Int): SettingsValueMapper =
    SettingsValueMapper(kind, null)

/**
 * The handler of a settings value for [target], created as SettingsValueFunction(kind, target):
 * a plain function that observers wrap.
 */
fun SettingsValueFunction(kind: Int, target: Any?): (Any?) -> Unit =
    SettingsValueMapper(kind, target)::handle

/**
 * Maps or handles a settings value; kind picks what is done and the types expected:
 * 11 stores a sound cache clean event in a [SoundItemAdapter] and refreshes its list,
 * 17 gives an earphone's meeting microphone control switch (1 on),
 * 23 turns received device info into its drop detection state,
 * 25 turns an earphone into the [DeviceInfo2] that the firmware upgrade page follows,
 * 27 gives an earphone's connection state.
 */
class SettingsValueMapper(val kind: Int, val target: Any?) :
    androidx.arch.core.util.Function<Any?, Any?>, java.util.function.Function<Any?, Any?> {

    override fun apply(value: Any?): Any? {
        return when (kind) {
            // Only device info carries the drop state; other received data gives no state.
            23 -> {
                val info = (value as BluetoothReceiveDTO<*>?)?.data as? DeviceInfo
                if (info == null) null else MutableLiveData(DropDetectionState(info))
            }
            // The switch is on at 1 and off at 0; any other value is one the earphone has not reported.
            25 -> (value as EarphoneDTO?)?.let { dto ->
                DeviceInfo2(
                    dto.macAddress, dto.productId, dto.name, dto.connectionState == 2, dto.autoOTASwitch == 1,
                    earphoneType = dto.productType,
                    isSpp = dto.isSupportSpp,
                    deviceVersionList = dto.deviceVersionList,
                    headsetVersionList = dto.headsetVersionList,
                    versionReceived = dto.deviceVersionList != null,
                    autoOTASwitchUnknown = dto.autoOTASwitch != 0 && dto.autoOTASwitch != 1
                )
            }
            17 -> (value as EarphoneDTO?)?.micControl
            27 -> (value as EarphoneDTO?)?.connectionState
            else -> {
                handle(value)
                Unit
            }
        }
    }

    fun handle(value: Any?) {
        val adapter = target as SoundItemAdapter
        adapter.cacheCleanEvent = value as SoundCacheCleanEvent?
        adapter.refresh()
    }
}
