package mapper

import com.oplus.melody.btsdk.api.data.DeviceInfo
import java.util.function.Function

/**
 * Kind 10: pairs each stored entry with the device it belongs to.
 */
class EntityMapper(private val kind: Int, private val device: DeviceInfo?) : Function<Any?, Any?> {
    override fun apply(entry: Any?): Any? = when (kind) {
        10 -> Pair(device, entry)
        else -> throw IllegalArgumentException("EntityMapper kind $kind")
    }
}
