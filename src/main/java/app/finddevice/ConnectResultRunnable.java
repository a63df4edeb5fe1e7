/*
 * Runnable that reacts to a connection outcome chosen by type: type 0 shows a long no-response
 * toast, and any other type moves the fragment's view model to find state 4 when the fragment has
 * a valid location and to 5 otherwise.
 */
package app.finddevice;

import android.widget.Toast;

import com.oplus.melody.R;

public final class ConnectResultRunnable implements Runnable {

    public final int type;

    public final FindDeviceFragment.FindDeviceCallback callback;

    public ConnectResultRunnable(FindDeviceFragment.FindDeviceCallback findDeviceCallback, int type) {
        this.type = type;
        this.callback = findDeviceCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                Toast.makeText(this.callback.fragment.getContext(), R.string.melody_ui_device_no_response_toast, 1).show();
                return;
            default:
                FindDeviceFragment findDeviceFragment = this.callback.fragment;
                // With no view model the branch returns without changing any state.
                if (findDeviceFragment.findDeviceViewModel != null) {
                    if (FindDeviceFragment.hasValidLocation(findDeviceFragment)) {
                        findDeviceFragment.findDeviceViewModel.setFindState(4);
                        return;
                    } else {
                        findDeviceFragment.findDeviceViewModel.setFindState(5);
                        return;
                    }
                }
                return;
        }
    }
}
