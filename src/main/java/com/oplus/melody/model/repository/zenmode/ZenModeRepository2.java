package com.oplus.melody.model.repository.zenmode;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.ai.helpers.MelodyPreferences2;
import app.events2.LatestValueLiveData;

import android.content.SharedPreferences;

import app.ai.helpers.MelodyPreferences2;

import com.google.gson.reflect.TypeToken;
import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.net.MelodyNetClient;
import com.oplus.melody.model.net.data.ZenModeInfoDO;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Locale;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.oplus.melody.common.util.LogUtil2;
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
    /**
     * The table the zen mode scenes are stored in, where one is set; MelodyDatabase has no such
     * table, so by default the scenes are kept in infoEntities only.
     */
    public volatile com.oplus.melody.model.db.BaseDao<ZenModeInformationEntity> zenModeDao;
    public final MutableLiveData<ZenModePlayStateDTO> playStateLiveData = new MutableLiveData<>();
    public final MutableLiveData<SoundCacheCleanEvent> cleanEvent = new MutableLiveData<>();
    /** The zen mode info last received for each device address. */
    public final Map<String, MutableLiveData<ZenModeInfoDO>> zenModeInfoMap = new ConcurrentHashMap<>();
    public int cleanEventId;

    /** The preferences that keep the zen mode lists and scenes. */
    public static final String PREFERENCES_NAME = "melody-model-zen2";
    private static final Type ZEN_MODE_LIST_TYPE = new TypeToken<List<ZenModeInfoDO>>() {
    }.getType();

    /** The listener of one zen mode resource: the callbacks waiting for it learn its outcome. */
    public static final class ZenModeRepositoryListener {
        public final String resId;

        public ZenModeRepositoryListener(String resId) {
            this.resId = resId;
        }

        @Override
        public String toString() {
            return "ZenModeRepositoryListener{resId=" + resId + '}';
        }
    }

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

    /**
     * The scenes of the product: asked from the network (product id, product key, language), kept
     * under buildKey("list", productKey); when the network can't answer, the list kept last time.
     */
    @Override
    public CompletableFuture<List<ZenModeInfoDO>> fetchZenModeList(String productKey, String productId) {
        SharedPreferences preferences = MelodyPreferences2.getPreferences(PREFERENCES_NAME);
        String key = buildKey("list", productKey);
        return MelodyNetClient.getInstance()
                .requestZenModeScenes(productId, productKey, Locale.getDefault().toLanguageTag())
                .thenApply(json -> {
                    List<ZenModeInfoDO> list = JsonUtils.fromJson(json, ZEN_MODE_LIST_TYPE);
                    if (list != null) {
                        preferences.edit().putString(key, json).apply();
                    }
                    return list;
                })
                .exceptionally(error -> {
                    LogUtil2.warn("ZenModeRepository", "fetchZenModeList " + productKey + ": " + error + ", using the kept list");
                    return JsonUtils.fromJson(preferences.getString(key, null), ZEN_MODE_LIST_TYPE);
                });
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
    public LiveData<ZenModeInfoDO> getZenModeInfo(String address) {
        return zenModeInfoMap.computeIfAbsent(address, key -> new MutableLiveData<>());
    }

    /** A zen mode info request for the address answered: its info is published for the address. */
    public void handleZenModeInfo(String address, ZenModeInfoDO info, String tag) {
        LogUtil2.debug("ZenModeRepository", "handleZenModeInfo " + tag + " " + LogUtil2.maskAddress(address) + " info=" + info);
        zenModeInfoMap.computeIfAbsent(address, key -> new MutableLiveData<>()).postValue(info);
    }

    /** A zen mode info request for the address failed: the info published before stays. */
    public void handleZenModeInfoError(String address, String tag) {
        LogUtil2.warn("ZenModeRepository", "handleZenModeInfo failed " + tag + " " + LogUtil2.maskAddress(address));
    }

    public LiveData<ZenModePlayStateDTO> getZenModeLiveData(String address) {
        return playStateLiveData;
    }
}
