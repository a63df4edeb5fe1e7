/*
 * Mutable state shared with ZenModeProgressRunnable, which reads and advances progress on each
 * tick; progress starts at zero.
 */
package com.oplus.melody.ui.component.detail.zenmode.scene;

public final class ZenModeProgressState {
    public final ZenModeSceneFragment owner;
    public int progress;

    public ZenModeProgressState(ZenModeSceneFragment zenModeSceneFragment) {
        this.owner = zenModeSceneFragment;
        this.finished = false;
    }

    public boolean finished;
}
