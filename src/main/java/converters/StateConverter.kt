package converters

import app.detail.ConnectionStateSnapshot
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import java.util.function.Function

/**
 * Maps an earphone to the one value that an observer of the detail list waits for; the kind picks
 * the value. A null earphone maps to null.
 */
class StateConverter(val kind: Int) : Function<Any?, Any?> {

    override fun apply(value: Any?): Any? {
        val earphone = value as EarphoneDTO? ?: return null
        return when (kind) {
            // The connection fields, copied so that a distinct() upstream sees only their changes.
            18 -> ConnectionStateSnapshot(earphone)
            // Whether the earphone can be linked with several devices at once.
            else -> earphone.supportMultiDeviceConnect
        }
    }
}
