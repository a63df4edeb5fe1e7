/*
 * Requests personal dress data for a device and routes the outcome to DressRequestCallback with
 * the same mode, timestamp, view model and address.
 */
package app.detail;

import app.model.MelodyModelManager;
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository;
import com.oplus.melody.ui.component.detail.DetailMainViewModel;

public final class PersonalDressRefreshTask implements Runnable {
    public final String address;
    public final DetailMainViewModel viewModel;
    public final long timestamp;
    public final int mode;

    public PersonalDressRefreshTask(int i, long j, DetailMainViewModel detailMainViewModel, String str) {
        this.viewModel = detailMainViewModel;
        this.address = str;
        this.mode = i;
        this.timestamp = j;
    }

    @Override
    public final void run() {
        DetailMainViewModel this_apply = this.viewModel;
        MelodyModelManager.getInstance().isFeatureTwoEnabled();
        String str = this.address;
        int i = this.mode;
        long j = this.timestamp;
        // The device is taken from the view model's macAddress when the task runs, not when it is
        // built. The request passes false as its last argument.
        PersonalDressRepository.getInstance().requestPersonalDress(this_apply.macAddress, i, str, false).whenComplete(new DressRequestCallback(i, j, this_apply, str));
    }
}
