/*
 * Bridges observed value changes into PersonalDressViewModel.refreshDressList, always passing the
 * view model's current dress, theme, permission and carousel state alongside. For caseId 0 the
 * argument is the new list and the custom dress comes from liveData. For any other caseId the
 * argument is a Boolean permission flag: it is stored on the view model, and the refresh then
 * reuses the current dressList value.
 */
package app.dress

import androidx.lifecycle.LiveData
import com.oplus.melody.model.repository.personaldress.CustomDressDTO
import com.oplus.melody.ui.component.detail.dress.PersonalDressViewModel

/**
 * One-argument callback that recomputes the dress list of [viewModel];
 * [caseId] selects which input changed.
 */
class PersonalDressRefreshCallback(
    val viewModel: PersonalDressViewModel,
    val liveData: LiveData<*>,
    val caseId: Int
) : (Any?) -> Any? {

    override fun invoke(arg0: Any?): Any? {
        when (caseId) {
            0 -> {
                // The cast has no null check, so a null argument throws here. The liveData value
                // may be null and is passed on as a nullable CustomDressDTO.
                val list = arg0 as List<*>
                val value = liveData.value as CustomDressDTO?
                viewModel.refreshDressList(
                    list, value,
                    viewModel.dressState,
                    viewModel.themeState,
                    viewModel.isGranted,
                    viewModel.carouselState
                )
                return Unit
            }

            else -> {
                val isGranted = arg0 as Boolean
                // isGranted is written before the refresh, so the refresh receives the new flag
                // through viewModel.isGranted.
                viewModel.isGranted = isGranted
                viewModel.refreshDressList(
                    viewModel.dressList.value,
                    liveData.value as CustomDressDTO?,
                    viewModel.dressState,
                    viewModel.themeState,
                    viewModel.isGranted,
                    viewModel.carouselState
                )
                return Unit
            }
        }
    }
}
