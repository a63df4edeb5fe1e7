/*
 * Builds log text only when asked; value is cast to the type its kind needs, so each kind must
 * come with a matching value.
 */
package com.oplus.melody.diagnosis.manual.volumecheck

import com.oplus.melody.model.repository.personaldress.DressSeriesDTO
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository2
import java.util.function.Supplier

/** Log text built only when logged; [kind] picks the message. */
class VolumeCheckMessage(private val kind: Int, private val value: Any?) : Supplier<Any?> {
    override fun get(): Any? {
        return when (kind) {
            // Kind 10 needs series data; any other kind takes the repository branch below.
            10 -> "startRequestPersonalDressSeriesDto fetchDress seriesId:" + (value as DressSeriesDTO.SeriesData).id
            else -> "onEntityChanged, entityMap: " + (value as PersonalDressRepository2).entityMap.keys
        }
    }
}
