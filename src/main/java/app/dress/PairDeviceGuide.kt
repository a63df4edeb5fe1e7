package app.dress

import com.oplus.melody.model.repository.personaldress.DressBySeriesDTO
import com.oplus.melody.model.repository.personaldress.DressSeriesDTO
import java.util.function.Supplier

/** Log line built on demand. Kind 0: the dresses of a series arrived. */
class PairDeviceGuide(val kind: Int, val seriesData: DressSeriesDTO.SeriesData, val dto: DressBySeriesDTO) : Supplier<Any?> {

    override fun get(): Any? =
        "requestDressBySeries completed seriesId:" + seriesData.id + ", dressCount:" + (dto.personalDressData?.size ?: 0)
}
