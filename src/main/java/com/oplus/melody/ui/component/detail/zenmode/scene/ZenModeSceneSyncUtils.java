package com.oplus.melody.ui.component.detail.zenmode.scene;

import com.oplus.melody.model.net.data.ZenModeInfoDO;

import java.util.List;

import zenscene.ZenSceneItem;

/**
 * The zen mode scene screen's presenter state for syncing scenes to the earphone: the device and
 * product, the scene being synced and the screen's resources, and the wear check that is turned
 * off while a scene is sent (whether it was on, and the status waiting to be restored).
 */
public final class ZenModeSceneSyncUtils {
    public String address;
    public String productId;
    /** The resId of the scene being synced. */
    public String sceneId;
    public ZenModeInfoDO currentScene;
    public final SceneViewModel viewModel = new SceneViewModel();
    public boolean mWasWearCheckEnabled;
    /** The wear check status to set once the sending ends; -1 while none waits. */
    public int mPendingWearStatus = -1;

    /** The screen's resources: the unzipped scene resource config (default music, white noise). */
    public static final class SceneViewModel {
        public ZenZipConfig resourceConfig;
    }

    /** Makes the scene the one being synced. */
    public void setCurrentScene(ZenModeInfoDO scene) {
        this.currentScene = scene;
        this.sceneId = scene == null ? null : scene.getResId();
    }

    /** How many scenes of the list are selected. */
    public static int countSelected(List<?> sceneList) {
        int count = 0;
        if (sceneList != null) {
            for (Object item : sceneList) {
                if (item instanceof ZenSceneItem && ((ZenSceneItem) item).selected) {
                    count++;
                }
            }
        }
        return count;
    }
}
