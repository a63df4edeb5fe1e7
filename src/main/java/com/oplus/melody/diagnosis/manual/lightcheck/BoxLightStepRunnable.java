package com.oplus.melody.diagnosis.manual.lightcheck;

/**
 * Shared Runnable whose action on the item is chosen by {@code index}.
 */
public final class BoxLightStepRunnable implements Runnable {
    public final int index;
    public final BoxLightItem item;

    public BoxLightStepRunnable(BoxLightItem item, int i) {
        this.index = i;
        this.item = item;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Index 0 runs the UI check step. Any other index runs the in-box ear check on the item.
        switch (this.index) {
            case 0:
                BoxLightItem.onUiCheckStep(this.item);
                return;
            default:
                BoxLightItem.onCheckEarInBox(this.item);
                return;
        }
    }
}
