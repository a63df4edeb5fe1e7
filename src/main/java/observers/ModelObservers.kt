package observers

import androidx.lifecycle.LiveData
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO
import com.oplus.melody.model.repository.personaldress.carousel.CarouselDressDTO
import com.oplus.melody.ui.component.detail.dress.PersonalDressViewModel
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditViewModel

/**
 * Observers of a dress view model's lists. Kind 13: the dress entities of the earphone changed, so
 * the personal dress list is refreshed with the view model's current state. Kind 15: the stored
 * carousel was (re)read, so the carousel being edited takes its themes that the product still has.
 */
class ModelObservers(val kind: Int, val model: Any?, val extra: Any?) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            13 -> {
                val viewModel = model as PersonalDressViewModel
                viewModel.refreshDressList(
                    value as List<*>?,
                    null,
                    viewModel.dressState,
                    viewModel.themeState,
                    viewModel.isGranted,
                    viewModel.carouselEnabled
                )
            }
            else -> {
                val viewModel = model as CarouselDressEditViewModel
                @Suppress("UNCHECKED_CAST")
                val dressInfo = extra as LiveData<PersonalDressDTO?>
                val carousel = (value as List<*>?)?.firstOrNull() as CarouselDressDTO? ?: return
                viewModel.carouselDress = carousel
                viewModel.updateCarouselDress(dressInfo.value, viewModel.customDress, carousel)
            }
        }
    }
}
