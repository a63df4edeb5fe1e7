package uilambdas

import com.oplus.melody.model.repository.personaldress.PersonalDressDTO
import com.oplus.melody.ui.component.detail.dress.PersonalDressViewModel

/**
 * Observers of a view model's sources; kind 29: the dress of the product and colour was (re)read,
 * so the personal dress view model publishes it and rebuilds its list, keeping its other state.
 */
class ViewModelObservers(val kind: Int, val model: Any?) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        val viewModel = model as PersonalDressViewModel
        val dress = value as PersonalDressDTO?
        viewModel.dressLiveData.value = dress
        viewModel.updateDressState(
            dress,
            null,
            viewModel.dressDetails,
            viewModel.equipmentDressMap,
            viewModel.dressOptions,
            viewModel.carouselEnabled
        )
    }
}
