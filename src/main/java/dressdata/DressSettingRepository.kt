package dressdata

import androidx.lifecycle.LiveData
import com.oplus.melody.model.db.PersonalDressEntity
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository
import util.LiveDataUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * The dress setting of each earphone: the personal dress applied to it. One LiveData per address,
 * built once from the address's dress list, emits the applied dress again only when it changes.
 */
class DressSettingRepository private constructor() {
    private val settings = ConcurrentHashMap<String, LiveData<PersonalDressEntity?>>()

    /** The applied dress of the earphone at [address]; null while none is applied. */
    fun getSettings(address: String): LiveData<PersonalDressEntity?> =
        settings.computeIfAbsent(address) {
            val repository = PersonalDressRepository.getInstance()
            LiveDataUtils.distinct(
                LiveDataUtils.map(repository.getDressList(address)) { repository.getPersonalDress(address) },
            )
        }

    object Holder {
        private val INSTANCE = DressSettingRepository()

        @JvmStatic
        fun getInstance(): DressSettingRepository = INSTANCE
    }
}
