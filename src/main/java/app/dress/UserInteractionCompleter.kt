package app.dress

import com.oplus.melody.model.repository.personaldress.DressSeriesDTO
import java.util.function.Supplier

/** Log line built on demand. Kind 0: the dress series of a product arrived. */
class UserInteractionCompleter(val dto: DressSeriesDTO, val kind: Int) : Supplier<Any?> {

    override fun get(): Any? = "requestDressSeries completed seriesCount:" + (dto.seriesList?.size ?: 0)
}
