package mappers

import com.oplus.melody.model.repository.earphone.EarphoneDTO
import java.util.function.Function

/**
 * Maps an earphone to the value a dress screen follows; kind 4: its connection state. A null
 * earphone maps to null.
 */
class EarphoneMappers(val kind: Int) : Function<Any?, Any?> {

    override fun apply(value: Any?): Any? {
        val earphone = value as EarphoneDTO? ?: return null
        return earphone.connectionState
    }
}
