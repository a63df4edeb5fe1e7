package app.task;

import app.multidevice.MultiDeviceFragment;

/**
 * A delayed step posted for a screen; kind picks the screen and the step. Kind 6: the
 * multi-device page refreshes its handheld list once the earphone has connected.
 */
public final class ContextRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ContextRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 6:
            default: {
                MultiDeviceFragment fragment = (MultiDeviceFragment) this.target;
                // The page may be gone by the time the step runs.
                if (!fragment.isAdded()) {
                    return;
                }
                fragment.refreshDevices();
                fragment.updateViews();
                return;
            }
        }
    }
}
