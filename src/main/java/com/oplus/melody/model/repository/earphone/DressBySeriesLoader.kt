package com.oplus.melody.model.repository.earphone

import com.oplus.melody.model.repository.personaldress.DressBySeriesDTO

/** Loads the dresses of one series from what a request answered with (SwitchFunction 27). */
fun interface DressBySeriesLoader {
    fun invoke(input: Any?): DressBySeriesDTO?
}
