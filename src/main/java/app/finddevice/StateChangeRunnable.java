/*
 * Runnable that moves the find flow to state 2 in one of two ways: type 0 goes through the
 * fragment's postFindState(2), and any other type sets the state directly on the view model.
 */
package app.finddevice;

import com.oplus.melody.ui.component.finddevice.FindDeviceViewModel;

public final class StateChangeRunnable implements Runnable {

    public final int type;

    public final FindDeviceFragment.FindDeviceCallback callback;

    public StateChangeRunnable(FindDeviceFragment.FindDeviceCallback findDeviceCallback, int type) {
        this.type = type;
        this.callback = findDeviceCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                this.callback.fragment.postFindState(2);
                return;
            default:
                FindDeviceViewModel findDeviceViewModel = this.callback.fragment.findDeviceViewModel;
                // With a null view model the state change is skipped.
                if (findDeviceViewModel != null) {
                    findDeviceViewModel.setFindState(2);
                    return;
                }
                return;
        }
    }
}
