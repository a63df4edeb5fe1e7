package com.oplus.melody.model.repository.zenmode;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.events2.LatestValueLiveData;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.oplus.melody.model.db.ZenModeInformationEntity;
import com.oplus.melody.model.net.data.ZenModeInfoDO;

/**
 * The main-process zen mode repository: running downloads, the play state and the sound cache
 * events.
 */
public class ZenModeRepository2 extends ZenModeRepository {
    /** Running downloads by audio SHA-256, so one download runs per hash. */
    public final Map<String, PendingDownload> pendingDownloads = new ConcurrentHashMap<>();
    /** Whether the audio with a SHA-256 has been checked into the cache. */
    public final Map<String, Boolean> audioCache = new ConcurrentHashMap<>();
    public final Map<String, ZenModeCallback> callbackMap = new ConcurrentHashMap<>();
    public final Object lock = new Object();
    /** Download progress of the sounds being fetched, by resource id; guarded by lock. */
    public final LatestValueLiveData<Map<String, Integer>> stateLiveData = new LatestValueLiveData<>();
    /** Futures waiting for a sound download, by resource id; completed when it ends. */
    public final Map<String, CompletableFuture<Void>> futureMap = new ConcurrentHashMap<>();
    /** The stored zen mode information entities. */
    public final List<ZenModeInformationEntity> infoEntities = new CopyOnWriteArrayList<>();
    public final MutableLiveData<ZenModePlayStateDTO> playStateLiveData = new MutableLiveData<>();
    public final MutableLiveData<SoundCacheCleanEvent> cleanEvent = new MutableLiveData<>();
    public int cleanEventId;

    /** A download in progress and the callbacks that wait for it. */
    public static final class PendingDownload {
        public final CompletableFuture<File> future;
        public final List<ZenModeCallback> callbacks;

        public PendingDownload(CompletableFuture<File> future, List<ZenModeCallback> callbacks) {
            this.future = future;
            this.callbacks = callbacks;
        }
    }

    /** A preference key: the prefix and the parts joined by '_', e.g. buildKey("list", "A1", 3) gives "list_A1_3". */
    public static String buildKey(String prefix, Object... parts) {
        StringBuilder sb = new StringBuilder(prefix);
        for (Object part : parts) {
            sb.append('_').append(part);
        }
        return sb.toString();
    }

    /** Stores the scene in use on the earphone with this address (preferences "melody-model-zen2"). */
    public void setActiveScene(String address, String sceneId) {
        app.ai.helpers.MelodyPreferences2.get("melody-model-zen2").edit().putString(buildKey("active", address), sceneId).apply();
    }

    /** Requests the scene list of the product and color; the product key is "productId_colorId". */
    public CompletableFuture<List<ZenModeInfoDO>> requestSceneList(int colorId, String productId) {
        return fetchZenModeList(productId + "_" + colorId, productId);
    }

    @Override
    public LiveData<SoundCacheCleanEvent> getSoundCleanCacheState() {
        return cleanEvent;
    }

    @Override
    public LiveData<Map<String, Integer>> getSoundDownloadStates() {
        return stateLiveData;
    }

    @Override
    public LiveData<ZenModePlayStateDTO> getPlayStateLiveData(String address) {
        return playStateLiveData;
    }

    @Override
    public LiveData<ZenModePlayStateDTO> getZenModeLiveData(String address) {
        return playStateLiveData;
    }
}
