package app.dress

import com.oplus.melody.model.repository.personaldress.DressSeriesDTO
import java.util.function.Supplier

/** The log line of a dress series request, built only when logged. */
class DressLogMessage(val dto: DressSeriesDTO?, val kind: Int) : Supplier<String> {
    override fun get(): String {
        return "startRequestPersonalDressSeriesDto completed productId:" + dto?.productId +
            ", seriesCount:" + (dto?.seriesList?.size ?: 0)
    }
}
