package app.runnables;

import app.devicecard.NameAndBatteryInfoItem;

import com.oplus.melody.ui.widget.MelodyStatusInfoViews;

/**
 * Main-thread follow-up of a detail item's status check, picked by kind. Kind 2: the check of the
 * name and battery item failed, so its status views show no status until the next check.
 */
public final class BondStateTask implements Runnable {
    public final int kind;
    public final Object target;

    public BondStateTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2: {
                NameAndBatteryInfoItem item = (NameAndBatteryInfoItem) this.target;
                MelodyStatusInfoViews views = item.statusInfoViews;
                if (views != null) {
                    views.setStatus(false);
                }
                return;
            }
            default:
                throw new IllegalArgumentException("BondStateTask kind " + this.kind);
        }
    }
}
