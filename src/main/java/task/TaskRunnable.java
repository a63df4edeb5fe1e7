package task;

import location.LocationRecordManager;

/**
 * Delayed work scheduled by the location recorder. Kind 24 (the one callers pass) ends the
 * recording that the last device connect started.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 24:
                ((LocationRecordManager) this.target).stopRecord();
                return;
            default:
                return;
        }
    }
}
