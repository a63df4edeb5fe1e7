package app.earphone3

import com.oplus.melody.model.repository.earphone.EarStatusDTO
import com.oplus.melody.model.repository.earphone.EarToneDTO
import java.util.function.Function

/**
 * Maps one value by [kind]: 22 the box status and 23 the right ear status of an EarStatusDTO,
 * 24 one ear tone id that the device reports into an EarToneDTO (the report carries the ids only,
 * so none is marked selected).
 */
class EarToneMapper(private val kind: Int) : Function<Any?, Any?> {
    override fun apply(value: Any?): Any? = when (kind) {
        22 -> (value as EarStatusDTO).boxStatus
        23 -> (value as EarStatusDTO).rightStatus
        24 -> EarToneDTO().also { it.id = value as Int }
        else -> throw IllegalArgumentException("EarToneMapper kind $kind")
    }
}
