package task;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.service.ZenModeMediaPlayerService;

import location.LocationRecordManager;

/**
 * Delayed work of the device services, chosen by kind: 22 is the play timeout of the zen-mode
 * player (it stops what the service plays for its current device); 24 ends the location recording
 * that the last device connect started.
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
            case 22: {
                ZenModeMediaPlayerService service = (ZenModeMediaPlayerService) this.target;
                LogUtil2.debug("ZenModeMediaPlayerService", "play timeout");
                service.stopPlayback(service.getDeviceMac());
                return;
            }
            default:
                ((LocationRecordManager) this.target).stopRecord();
                return;
        }
    }
}
