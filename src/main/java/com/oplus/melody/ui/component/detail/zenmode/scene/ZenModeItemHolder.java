/*
 * Holds one ZenModeSceneFragment.SceneAdapterHolder in a final field assigned once by the
 * constructor.
 */
package com.oplus.melody.ui.component.detail.zenmode.scene;

public final class ZenModeItemHolder {
    public final ZenModeSceneFragment.SceneAdapterHolder item;

    public ZenModeItemHolder(ZenModeSceneFragment.SceneAdapterHolder holder) {
        this.item = holder;
    }
}
