/*
 * Observes live-data changes for a MultiDeviceFragment. Mode 0 handles integer connection-state
 * updates, and any other mode handles high-priority handheld info. Both branches write the new
 * value into the fragment's fields before calling its update methods, so those methods read the
 * fresh state.
 */
package app.multidevice;

import androidx.lifecycle.Observer;

import com.oplus.melody.btsdk.api.data.HandheldDeviceInfo;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.LogMessageSupplier2;

import app.async.MelodyThreads;
import app.obveto.ObveToHelper;
import app.task.ContextRunnable;

public final class HandheldInfoObserver implements Observer {
    public final int mode;
    public final MultiDeviceFragment fragment;

    public HandheldInfoObserver(MultiDeviceFragment multiDeviceFragment, int mode) {
        this.mode = mode;
        this.fragment = multiDeviceFragment;
    }

    @Override
    public final void onChanged(Object object) {
        switch (this.mode) {
            case 0: {
                // The cast unboxes the value, so a null emission would throw here.
                int state = (Integer) object;
                MultiDeviceFragment multiDeviceFragment = this.fragment;
                LogUtil2.debugLazy("MultipleDevicesConnectionFragmentV2", new LogMessageSupplier2(state, 29));
                multiDeviceFragment.connectState = state;
                // For state 2 the pending timeout tasks are cleared before the connect state is
                // redrawn. The element refresh is then posted to the main handler with a 500 ms
                // delay. For any other state, updateElements runs right away with null.
                if (state == 2) {
                    ObveToHelper.timeoutTasks.clear();
                }
                multiDeviceFragment.updateConnectState();
                if (state == 2) {
                    MelodyThreads.MainThread.mainHandler.postDelayed(new ContextRunnable(6, multiDeviceFragment), 500L);
                } else {
                    multiDeviceFragment.updateElements(null);
                }
                return;
            }
            default: {
                HandheldDeviceInfo handheldDeviceInfo = (HandheldDeviceInfo) object;
                MultiDeviceFragment multiDeviceFragment = this.fragment;
                // A null info is logged and ignored. The previously stored handheld info and auto
                // mode stay as they were.
                if (handheldDeviceInfo == null) {
                    multiDeviceFragment.getClass();
                    LogUtil2.warn("MultipleDevicesConnectionFragmentV2", "onHighPriorityHandheldChanged handheldDeviceInfo is null!");
                    return;
                }
                multiDeviceFragment.handheldInfo = handheldDeviceInfo;
                boolean autoMode = handheldDeviceInfo.isAutoMode();
                multiDeviceFragment.updateAutoMode(handheldDeviceInfo.getHandheldAddress(), autoMode);
                return;
            }
        }
    }
}
