package carousel

import com.oplus.melody.model.repository.personaldress.PersonalDressDTO
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditViewModel

/**
 * Observers of the carousel edit screen. Kind 1: the product's dresses changed, so the themes of
 * the carousel being edited are checked again against them.
 */
class CarouselObservers(val kind: Int, val model: CarouselDressEditViewModel) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        model.updateCarouselDress(value as PersonalDressDTO?, model.customDress, model.carouselDress)
    }
}
