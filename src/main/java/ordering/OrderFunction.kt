package ordering

import com.oplus.melody.model.repository.earphone.EarphoneDTO
import java.util.function.Function

/**
 * Maps an earphone to its current codec type, which the detail list keeps as its device type. A
 * null earphone maps to null.
 */
class OrderFunction(val kind: Int) : Function<Any?, Any?> {

    override fun apply(value: Any?): Any? {
        val earphone = value as EarphoneDTO? ?: return null
        return earphone.codecType
    }
}
