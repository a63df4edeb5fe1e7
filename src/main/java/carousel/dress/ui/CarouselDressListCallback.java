/*
 * Callback for the carousel dress list view model, chosen by mode. Mode 0 takes a List and hands
 * it to setDressList. Other modes take a Boolean and log it. On true they apply a dress to the
 * view model's address through the personal dress repository, then log again. Unit is returned in
 * every case.
 */
package carousel.dress.ui;

import kotlin.Unit;

import com.oplus.melody.btsdk.protocol.commands.ObjectLogMessageSupplier;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.SwitchSupplier;
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository;
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressListViewModel;

import java.util.List;

/**
 * 处理轮播装扮列表的回调
 */
public final class CarouselDressListCallback implements kotlin.jvm.functions.Function1 {
    public final int mode;
    public final CarouselDressListViewModel viewModel;

    public CarouselDressListCallback(CarouselDressListViewModel viewModel, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        CarouselDressListViewModel viewModel = this.viewModel;
        switch (mode) {
        case 0:
            List dressList = (List) obj;
            viewModel.setDressList(dressList);
            break;
        default:
            Boolean success = (Boolean) obj;
            LogUtil2.debug("CarouselDressListViewModel", new SwitchSupplier(7, success, viewModel));
            // Unboxing a null Boolean throws NullPointerException. false only logs.
            if (success.booleanValue()) {
                Object repo = PersonalDressRepository.instance;
                PersonalDressRepository.PersonalDressRepositoryHolder.getInstance().applyDress(viewModel.address, "1", false, false);
                LogUtil2.debug("CarouselDressListViewModel", new ObjectLogMessageSupplier(22, viewModel));
            }
            break;
        }

        return Unit.INSTANCE;
    }
}
