package com.oplus.melody.diagnosis.manual.lightcheck;

/**
 * Shared Runnable whose action on the item is chosen by {@code index}.
 */
public final class BoxLightActionRunnable implements Runnable {
    public final int index;
    public final BoxLightItem item;

    public BoxLightActionRunnable(BoxLightItem item, int i) {
        this.index = i;
        this.item = item;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Index 0 skips the check. Any other index starts the UI check on the item.
        switch (this.index) {
            case 0:
                this.item.skipCheck();
                return;
            default:
                BoxLightItem.onStartUiCheck(this.item);
                return;
        }
    }
}
