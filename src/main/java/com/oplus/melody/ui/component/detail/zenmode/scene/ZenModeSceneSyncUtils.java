package com.oplus.melody.ui.component.detail.zenmode.scene;

import androidx.lifecycle.ViewModel;

import java.util.List;

import zenscene.ZenSceneItem;

/**
 * Syncs the zen scenes of one earphone: the scene that is current, the scene whose sound files
 * are prepared, and the wear check that is turned off while scene files are sent.
 */
public final class ZenModeSceneSyncUtils {
    /** The scene page's data: the resource config of the product, with its default sounds. */
    public static final class SceneViewModel extends ViewModel {
        public ZenZipConfig resourceConfig;
    }

    public final String address;
    public final String productId;
    public final SceneViewModel viewModel;
    /** The scene whose default sound files are prepared. */
    public String sceneId;
    /** The scene the earphone plays. */
    public String currentScene;
    /** The wear status to set again once the sending ends; null when none is waiting. */
    public Integer mPendingWearStatus;
    /** Whether the wear check was on before the sending turned it off. */
    public boolean mWasWearCheckEnabled;

    public ZenModeSceneSyncUtils(String address, String productId, SceneViewModel viewModel) {
        this.address = address;
        this.productId = productId;
        this.viewModel = viewModel;
    }

    /** How many scenes of the list are picked. */
    public static int countSelected(List list) {
        int count = 0;
        if (list != null) {
            for (Object item : list) {
                if (item instanceof ZenSceneItem && ((ZenSceneItem) item).selected) {
                    count++;
                }
            }
        }
        return count;
    }
}
