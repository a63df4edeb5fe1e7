package adapters

import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressListViewModel
import java.util.function.Consumer

/**
 * Takes the stored result of switching the equipment carousel off (carousel id -1). Kind 1: the
 * list no longer shows a carousel as applied.
 */
class UnapplyResultHandler(val viewModel: CarouselDressListViewModel, val kind: Int) : Consumer<Any?> {
    override fun accept(result: Any?) {
        LogUtil2.d("CarouselDressListViewModel", "unApplyEquipmentCarousel done: $result")
        if (kind == 1) {
            viewModel.currentCarouselId = -1
            viewModel.carouselDressList.value?.let { viewModel.updateDressList(it) }
        }
    }
}
