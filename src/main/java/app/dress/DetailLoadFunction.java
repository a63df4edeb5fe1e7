/*
 * Wraps one call to the dress-detail view model as a one-argument function, capturing the dress
 * data and refresh flag up front so the call can be run later.
 */
package app.dress;

import com.oplus.melody.model.repository.personaldress.PersonalDressDTO;
import com.oplus.melody.ui.component.detail.dress.PersonalDressDetailViewModel;

import app.func.OneArgFunction;

public final class DetailLoadFunction implements OneArgFunction {
    public final PersonalDressDetailViewModel viewModel;
    public final PersonalDressDTO.PersonalDressData dressData;
    public final boolean refresh;

    public DetailLoadFunction(PersonalDressDetailViewModel personalDressDetailViewModel, PersonalDressDTO.PersonalDressData personalDressData, boolean z) {
        this.viewModel = personalDressDetailViewModel;
        this.dressData = personalDressData;
        this.refresh = z;
    }

    /**
     * The argument passed in is ignored; the result is whatever requestDressDetail returns for the
     * captured data, the refresh flag and the fixed values 10 and 20.
     */
    @Override // app.func.OneArgFunction
    public final Object invoke(Object obj) {
        return this.viewModel.requestDressDetail(this.dressData, this.refresh, 10, 20);
    }
}
