package mapper

import app.bluetooth4.DeviceCard
import com.oplus.melody.btsdk.api.data.DeviceInfo
import java.util.function.Function

/**
 * Maps device states. Kind 12: a Bluetooth device state becomes the card snapshot of the device
 * cards (EarDeviceCardRepository.getStateLiveData); no state gives no card.
 */
class StateMapFunction(private val kind: Int) : Function<Any?, DeviceCard?> {
    override fun apply(input: Any?): DeviceCard? {
        return when (kind) {
            12 -> (input as DeviceInfo?)?.let { DeviceCard(it) }
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }
}
