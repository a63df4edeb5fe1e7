package dress

import androidx.lifecycle.LiveData
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO
import com.oplus.melody.ui.component.detail.dress.PersonalDressViewModel

/**
 * The earphone (kind 0) or its dress settings (kind 1) changed: the dress list is refreshed with
 * the dress currently known for the product and colour, keeping the view model's state.
 */
class DressEarphoneObserver(
    val model: PersonalDressViewModel,
    val dressInfo: LiveData<PersonalDressDTO>,
    val kind: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        model.dressLiveData.value = dressInfo.value
        model.refreshDressList(
            dressInfo.value?.personalDressData,
            null,
            model.dressState,
            model.themeState,
            model.isGranted,
            model.carouselEnabled
        )
    }
}
