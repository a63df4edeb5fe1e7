package dress

import androidx.lifecycle.LiveData
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO
import com.oplus.melody.ui.component.detail.dress.PersonalDressViewModel

/**
 * A source of the personal dress list changed: kind 0 the picked themes, kind 1 the earphone.
 * Either way the list is rebuilt from the dress currently known for the product and colour.
 */
class DressSourceObserver(
    val model: PersonalDressViewModel,
    val dressInfo: LiveData<PersonalDressDTO>,
    val kind: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        model.updateDressState(
            dressInfo.value,
            null,
            model.dressDetails,
            model.equipmentDressMap,
            model.dressOptions,
            model.carouselEnabled
        )
    }
}
