package observers

import carousel.dress.ui.CarouselDressSelectGroup
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditViewModel

/**
 * Observers that re-mark a list when a choice changes; kind 12: the picked themes of the carousel
 * edit screen changed, so each theme in the groups is marked picked when it is ready and chosen.
 */
class TriggerObservers(val kind: Int, val model: Any?, val extra: Any?) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        val viewModel = model as CarouselDressEditViewModel
        val selected = (value as List<*>?).orEmpty().map { it.toString() }
        val groups = viewModel.groupsLiveData.value ?: return
        viewModel.groupsLiveData.value = groups.map { group ->
            CarouselDressSelectGroup(group.groupId, group.priority, group.dressList.map {
                it.copy(isSelected = it.isDownloaded && selected.contains(it.id))
            }, group.series)
        }
    }
}
