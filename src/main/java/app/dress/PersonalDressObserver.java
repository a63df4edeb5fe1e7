/*
 * Callback that feeds fresh data into a PersonalDressViewModel and then recomputes its dress
 * state. Kind 0 receives a map of equipped dresses, any other kind receives carousel info. Each
 * branch first stores its new input on the view model, then calls updateDressState with that
 * stored value and the view model's other current fields, so whichever update arrives later still
 * sees the earlier one.
 */
package app.dress;

import com.oplus.melody.model.repository.personaldress.CustomDressDTO;
import com.oplus.melody.model.repository.personaldress.carousel.EquipmentCarouselDTO;
import com.oplus.melody.ui.component.detail.dress.PersonalDressViewModel;

import java.util.Map;

import app.func.OneArgFunction;

public final class PersonalDressObserver implements OneArgFunction {
    /**
     * Last constructor argument; 0 selects the map branch, any other value the carousel branch.
     */
    public final int kind;
    public final PersonalDressViewModel viewModel;
    /**
     * Read with getValue at each call, so the state uses its latest value, which may be null.
     */
    public final androidx.lifecycle.LiveData customDressData;

    public PersonalDressObserver(PersonalDressViewModel personalDressViewModel, androidx.lifecycle.LiveData customDressData, int i) {
        this.kind = i;
        this.viewModel = personalDressViewModel;
        this.customDressData = customDressData;
    }

    @Override // app.func.OneArgFunction
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                Map map = (Map) obj;
                PersonalDressViewModel viewModel = this.viewModel;
                // Stored before the update so the carousel branch can later pass the same map.
                viewModel.equipmentDressMap = map;
                viewModel.updateDressState(viewModel.dressLiveData.getValue(), (CustomDressDTO) this.customDressData.getValue(), viewModel.dressDetails, map, viewModel.dressOptions, viewModel.carouselEnabled);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                // A null DTO is allowed here; it disables the carousel.
                EquipmentCarouselDTO equipmentCarouselDTO = (EquipmentCarouselDTO) obj;
                // A carousel only counts when it has a valid (non-negative) id
                boolean hasCarousel = equipmentCarouselDTO != null && equipmentCarouselDTO.getCarouselId() >= 0;
                PersonalDressViewModel viewModel = this.viewModel;
                // For example, carousel id -1 gives false and id 0 gives true.
                viewModel.carouselEnabled = hasCarousel;
                viewModel.updateDressState(viewModel.dressLiveData.getValue(), (CustomDressDTO) this.customDressData.getValue(), viewModel.dressDetails, viewModel.equipmentDressMap, viewModel.dressOptions, viewModel.carouselEnabled);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
