package dress

import android.os.Bundle
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository

/**
 * Reads the dress series that a repository reply carries: the "value" of the reply bundle, null
 * for no reply.
 */
class DressSeriesLoader : (Any?) -> Any? {
    override fun invoke(message: Any?): Any? = PersonalDressRepository.parseBundle(message as Bundle?)
}
