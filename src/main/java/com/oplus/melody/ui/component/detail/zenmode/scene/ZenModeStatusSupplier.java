/*
 * Builds a log message on demand from a ZenModeSceneFragment, reading its fields only when get()
 * runs: type 0 reports whether recyclerViewWrapper is set, type 1 the presenter's wear detection
 * status, and any other type the presenter's bothInEar flag.
 */
package com.oplus.melody.ui.component.detail.zenmode.scene;

import java.util.function.Supplier;

public final class ZenModeStatusSupplier implements Supplier {
    public final int type;
    public final ZenModeSceneFragment owner;

    public ZenModeStatusSupplier(ZenModeSceneFragment zenModeSceneFragment, int type) {
        this.type = type;
        this.owner = zenModeSceneFragment;
    }

    @Override
    public final Object get() {
        switch (this.type) {
            case 0:
                return "zen mode initializing, on download succeed, mRecyclerViewWrapper is not null: " + (this.owner.recyclerViewWrapper != null);
            case 1:
                return "onCreate, mWearDetectionStatus: " + this.owner.presenter.wearDetectionStatus;
            default:
                return "onEarStatusChanged, bothInEar: " + this.owner.presenter.bothInEar;
        }
    }
}
