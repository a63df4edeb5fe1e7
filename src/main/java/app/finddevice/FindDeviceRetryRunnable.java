/*
 * Runnable whose type picks one of four find-device reactions, run against the callback's fragment
 * and its view model. Type 0 settles a find still in state 3 to 4 or 5, depending on whether a
 * location is known. Type 1 handles a failed connect, type 2 sets state 3, and any other type
 * shows a connect-failed toast while the hosting activity is alive. Each branch returns without
 * effect when the view model or activity it needs is missing.
 */
package app.finddevice;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.Toast;

import com.oplus.melody.R;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.finddevice.FindDeviceViewModel;

import androidx.fragment.app.FragmentActivity;

public final class FindDeviceRetryRunnable implements Runnable {

    public final int type;

    public final FindDeviceFragment.FindDeviceCallback callback;

    public FindDeviceRetryRunnable(FindDeviceFragment.FindDeviceCallback findDeviceCallback, int type) {
        this.type = type;
        this.callback = findDeviceCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                FindDeviceFragment findDeviceFragment = this.callback.fragment;
                FindDeviceViewModel findDeviceViewModel = findDeviceFragment.findDeviceViewModel;
                // Acts only while the current state is 3, so a state that has already moved on is
                // left alone. A null LiveData value is skipped rather than unboxed.
                if (findDeviceViewModel != null && ((Integer) findDeviceViewModel.findState.getValue()) != null && findDeviceFragment.findDeviceViewModel.findState.getValue().intValue() == 3) {
                    if (FindDeviceFragment.hasValidLocation(findDeviceFragment)) {
                        findDeviceFragment.findDeviceViewModel.setFindState(4);
                        return;
                    } else {
                        findDeviceFragment.findDeviceViewModel.setFindState(5);
                        return;
                    }
                }
                return;
            case 1:
                FindDeviceFragment.FindDeviceCallback findDeviceCallback = this.callback;
                // getClass() on a null callback throws NullPointerException before anything is
                // logged.
                findDeviceCallback.getClass();
                LogUtil2.debug("FindDeviceFragment", "onConnectFailed");
                FindDeviceFragment failedFragment = findDeviceCallback.fragment;
                if (failedFragment.findDeviceViewModel != null) {
                    if (FindDeviceFragment.hasValidLocation(failedFragment)) {
                        failedFragment.findDeviceViewModel.setFindState(4);
                        // With a known location the state becomes 4, postFindState(3) is also
                        // called, and no failure toast is shown.
                        failedFragment.postFindState(3);
                        return;
                    }
                    failedFragment.findDeviceViewModel.setFindState(5);
                    // A detached fragment has no context, so the toast is skipped.
                    if (failedFragment.getContext() == null) {
                        return;
                    }
                    Toast.makeText(failedFragment.getContext(), R.string.melody_ui_find_device_connect_failed_toast, 1).show();
                    return;
                }
                return;
            case 2:
                FindDeviceFragment playingFragment = this.callback.fragment;
                FindDeviceViewModel playingViewModel = playingFragment.findDeviceViewModel;
                if (playingViewModel != null) {
                    playingViewModel.setFindState(3);
                    return;
                }
                return;
            default:
                FragmentActivity activity = this.callback.fragment.getActivity();
                Activity hostActivity = null;
                // Unwrap the context until the hosting Activity is found.
                for (Context baseContext = activity; baseContext instanceof ContextWrapper; baseContext = ((ContextWrapper) baseContext).getBaseContext()) {
                    // Walks down the ContextWrapper chain from the fragment's activity; a null
                    // activity ends the loop at once.
                    if (Activity.class.isInstance(baseContext)) {
                        if (baseContext instanceof Activity) {
                            hostActivity = (Activity) baseContext;
                        }
                        // The loop stops at the first Activity it finds, and the toast is shown
                        // only while that activity is neither finishing nor destroyed.
                        if (hostActivity != null && !hostActivity.isFinishing() && !hostActivity.isDestroyed()) {
                            Toast.makeText(activity, R.string.melody_common_connection_device_connect_failed, 1).show();
                            return;
                        }
                        return;
                    }
                }
                return;
        }
    }
}
