package dress

import com.oplus.melody.model.repository.personaldress.DressSeriesDTO

/** Loads the dress series list from what a request answered with (SwitchFunction 28). */
fun interface DressSeriesLoader {
    fun invoke(input: Any?): DressSeriesDTO?
}
