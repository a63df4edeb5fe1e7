package app.transform

import com.oplus.melody.model.repository.earphone.EarphoneDTO
import java.util.function.Function

/**
 * Picks one value out of an earphone update for a LiveData map. Kind 16: the LE audio connection
 * state of each address.
 */
class EarphoneMapper(private val kind: Int) : Function<Any?, Any?> {
    override fun apply(value: Any?): Any? {
        return when (kind) {
            else -> (value as EarphoneDTO).leAudioConnectionStateMap
        }
    }
}
