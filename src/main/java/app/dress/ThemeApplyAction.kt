/*
 * Applies the chosen dress theme to the device as the final step of an apply chain. If the
 * repository reports the apply worked, it resets the equipment carousel for the address. Either
 * way it then tells the view model which theme is applied. The incoming value is ignored, and Unit
 * is returned.
 */
package app.dress

import carousel.EquipmentCarouselRepository
import app.func.OneArgFunction
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository
import com.oplus.melody.ui.component.detail.dress.PersonalDressDetailViewModel

class ThemeApplyAction(
    private val viewModel: PersonalDressDetailViewModel,
    private val data: PersonalDressDTO.PersonalDressData,
    private val type: Int
) : OneArgFunction {
    override fun invoke(obj: Any?): Any? {
        when (type) {
            0 -> {
                // A null themeId throws here, which fails the surrounding future stage instead of
                // applying anything.
                if (PersonalDressRepository.getInstance()
                        .applyDress(viewModel.address, data.themeId!!, true, false)
                ) {
                    EquipmentCarouselRepository.getInstance()
                        .setEquipmentCarousel(-1, viewModel.address)
                }
                // This runs whether or not applyDress returned true.
                viewModel.onThemeApplied(data.themeId!!)
            }

            else -> {
                // The same apply steps as type 0 run for every other type.
                if (PersonalDressRepository.getInstance()
                        .applyDress(viewModel.address, data.themeId!!, true, false)
                ) {
                    EquipmentCarouselRepository.getInstance()
                        .setEquipmentCarousel(-1, viewModel.address)
                }
                viewModel.onThemeApplied(data.themeId!!)
            }
        }
        return Unit
    }
}
