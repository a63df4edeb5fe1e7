/*
 * Runnable that calls one of three static actions on BoxButtonItem for the item it holds, so the
 * action can be posted or scheduled as a task. The type code set at construction picks the action.
 */
package com.oplus.melody.diagnosis.manual.buttoncheck;

public final class BoxButtonItemTask implements Runnable {
    // Selects which item action run() performs.
    public final int type;
    public final BoxButtonItem item;

    public BoxButtonItemTask(BoxButtonItem boxButtonItem, int i) {
        this.type = i;
        this.item = boxButtonItem;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        BoxButtonItem boxButtonItem = this.item;
        // 0 runs the scheduled task and 1 runs start detect. Every other code binds and then
        // starts detection.
        switch (i) {
            case 0:
                BoxButtonItem.runScheduledTask(boxButtonItem);
                return;
            case 1:
                BoxButtonItem.runStartDetect(boxButtonItem);
                return;
            default:
                BoxButtonItem.bindAndStartDetect(boxButtonItem);
                return;
        }
    }
}
