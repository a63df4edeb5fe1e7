/*
 * A process-wide holder of two LiveData streams about adding zen mode scenes to the earphone: a
 * progress value, and one SyncResult for each finished sync. Writers call updateProgress and
 * notifyResult from any thread. Both methods post their values, so observers receive them later on
 * the main thread, and only the latest of several rapid posts. Screens get read-only LiveData
 * views through the getters.
 */
package com.oplus.melody.ui.component.detail.zenmode.scene;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.net.data.ZenModeInfoDO;

/**
 * The progress and the outcome of adding zen mode scenes to the earphone, for the screens that
 * show them: the progress (0 to 100) and the last result with its message.
 */
public final class ZenModeSceneRepository {
    public static final class Holder {
        /**
         * Created when Holder is first used; SceneRepositoryHolder hands out this same instance.
         */
        public static final ZenModeSceneRepository INSTANCE = new ZenModeSceneRepository();
    }

    public static final class SceneRepositoryHolder {
        public static final ZenModeSceneRepository INSTANCE = Holder.INSTANCE;
    }

    /** The outcome of one sync. */
    public static final class SyncResult {
        public final boolean success;
        public final int messageRes;
        /**
         * The count of picked scenes as passed by the caller; the class does not check it.
         */
        public final int selectedCount;
        public final ZenModeInfoDO scene;

        public SyncResult(boolean success, int messageRes, int selectedCount, ZenModeInfoDO scene) {
            this.success = success;
            this.messageRes = messageRes;
            this.selectedCount = selectedCount;
            this.scene = scene;
        }
    }

    private final MutableLiveData<Integer> progress = new MutableLiveData<>();
    private final MutableLiveData<SyncResult> result = new MutableLiveData<>();

    /**
     * Private, so Holder.INSTANCE is the only instance.
     */
    private ZenModeSceneRepository() {
    }

    public LiveData<Integer> getProgress() {
        return progress;
    }

    public LiveData<SyncResult> getResult() {
        return result;
    }

    public void updateProgress(int value) {
        // postValue makes this callable from worker threads, but a read right after the call may
        // still see the old value.
        progress.postValue(value);
    }

    public void notifyResult(boolean success, int messageRes, int selectedCount, ZenModeInfoDO scene) {
        LogUtil2.debug("ZenModeSceneRepository", "notifyResult success=" + success + " selected=" + selectedCount);
        result.postValue(new SyncResult(success, messageRes, selectedCount, scene));
    }
}
