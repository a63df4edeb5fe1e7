package com.oplus.melody.model.repository.zenmode;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.ai.helpers.MelodyPreferences2;
import app.async.LiveDataHelper;
import app.async.MelodyThreads;
import app.bluetooth.BluetoothController;
import app.callbacks3.SwitchingFunction;
import app.devicecard.ObserverDispatcher;
import app.download.ZenModeFunction;
import app.events2.LatestValueLiveData;

import com.google.gson.reflect.TypeToken;
import com.oplus.melody.R;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.FileUtils;
import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.db.ZenModeInformationEntity;
import com.oplus.melody.model.net.MelodyNetClient;
import com.oplus.melody.model.net.data.ZenModeInfoDO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.service.ZenModeMediaPlayerService;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The main-process zen mode repository: the scene lists of the products (from the server, kept in
 * the preferences "melody-model-zen2" as ZenModeFunction stores them), the scene downloads (one
 * per audio SHA-256, checked against it), the scene in use and its playing on the phone
 * (ZenModeMediaPlayerService), and the zen mode state the earphone reports (ObserverDispatcher 27:
 * a disconnect resets it, a reported switch asks for the scene again, a reported file is published).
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
    /** The zen mode file the earphone last reported. */
    public final LatestValueLiveData<ZenModeEntity> fileInfoLiveData = new LatestValueLiveData<>();

    /** The preferences that keep the zen mode lists and scenes. */
    public static final String PREFERENCES_NAME = "melody-model-zen2";
    private static final Type ZEN_MODE_LIST_TYPE = new TypeToken<List<ZenModeInfoDO>>() {
    }.getType();
    private static final Type ID_LIST_TYPE = new TypeToken<List<String>>() {
    }.getType();

    public ZenModeRepository2() {
        LiveDataHelper.observeForeverOnMainThread((LiveData) BluetoothController.getInstance().getReceiveData(), new ObserverDispatcher(27, this), MelodyThreads.MainThread.notifyQueue);
    }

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

    /** Requests the scene list of the product and color. */
    public CompletableFuture<List<ZenModeInfoDO>> requestSceneList(int colorId, String productId) {
        return fetchZenModeList(colorId, productId);
    }

    /**
     * The scenes of the product and color: asked from the server (product id, "productId_colorId",
     * the resource language) and stored by ZenModeFunction (each scene under
     * buildKey("scene", resId, productId, colorId, language), their ids under
     * buildKey("list", productId, colorId)); when the server can't answer, the list kept last time.
     */
    @Override
    public CompletableFuture<List<ZenModeInfoDO>> fetchZenModeList(int colorId, String productId) {
        String language = AppContext.context.getString(R.string.resource_language);
        String listKey = buildKey("list", productId, colorId);
        return MelodyNetClient.getInstance()
                .requestZenModeScenes(productId, productId + "_" + colorId, language)
                .thenApply(json -> (List<ZenModeInfoDO>) JsonUtils.fromJson(json, ZEN_MODE_LIST_TYPE))
                .thenApply(new ZenModeFunction(colorId, productId, language, listKey, buildKey("time", productId, colorId)))
                .exceptionally(error -> {
                    List<ZenModeInfoDO> kept = getKeptSceneList(colorId, productId);
                    LogUtil2.warn("ZenModeRepository", "getSceneListV2 " + listKey + ": " + error + ", kept " + kept.size());
                    return kept;
                });
    }

    /** The scene list stored for the product and color; empty when none is. */
    public List<ZenModeInfoDO> getKeptSceneList(int colorId, String productId) {
        SharedPreferences preferences = MelodyPreferences2.getPreferences(PREFERENCES_NAME);
        List<String> ids = JsonUtils.fromJson(preferences.getString(buildKey("list", productId, colorId), null), ID_LIST_TYPE);
        List<ZenModeInfoDO> list = new ArrayList<>();
        if (ids != null) {
            ZenModeSceneLoader loader = new ZenModeSceneLoader(productId, colorId, AppContext.context.getString(R.string.resource_language), preferences);
            for (String id : ids) {
                ZenModeInfoDO info = (ZenModeInfoDO) loader.apply(id);
                if (info != null) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    /** The kept scene with the resource id among the scenes of the earphone's product and color. */
    public ZenModeInfoDO findScene(String address, String resId) {
        com.oplus.melody.model.repository.earphone.EarphoneDTO dto = EarphoneRepository2.getInstance().getEarphone(address);
        if (dto == null || resId == null) {
            return null;
        }
        for (ZenModeInfoDO info : getKeptSceneList(dto.getColorId(), dto.getProductId())) {
            if (resId.equals(info.getResId())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Downloads the scene or sound into the folder, unless a file with its SHA-256 lies there; one
     * download runs per SHA-256, and the net client refuses a file whose SHA-256 differs.
     */
    @Override
    public CompletableFuture<ZenModeInfoDO> download(ZenModeInfoDO info, String folder, ZenModeCallback callback) {
        File file = getFile(info, folder);
        long timestamp = SystemClock.elapsedRealtime();
        return CompletableFuture.supplyAsync(() -> file.isFile() && info.getAudioSha256() != null && info.getAudioSha256().equalsIgnoreCase(FileUtils.computeHash(file)))
                .thenCompose(new ZenModeDownloadFunction(this, info, timestamp, new ProgressCallback(info.getResId(), callback), file));
    }

    /**
     * Tells a download's progress, which the net client gives as onStateChanged(percent), to the
     * caller's callback as onModeChanged(percent, resId) (the scene and sound lists' progress) and
     * to the download states by resource id; the other events pass on as they are.
     */
    final class ProgressCallback extends ZenModeCallback {
        final String resId;
        final ZenModeCallback callback;

        ProgressCallback(String resId, ZenModeCallback callback) {
            this.resId = resId;
            this.callback = callback;
        }

        @Override
        public void onStateChanged(int state) {
            synchronized (lock) {
                Map<String, Integer> states = new java.util.HashMap<>();
                Map<String, Integer> old = stateLiveData.getValue();
                if (old != null) {
                    states.putAll(old);
                }
                states.put(resId, state);
                stateLiveData.update(states);
            }
            if (callback != null) {
                callback.onStateChanged(state);
                callback.onModeChanged(state, resId);
            }
        }

        @Override
        public void onSelected(String zenModeId) {
            if (callback != null) {
                callback.onSelected(zenModeId);
            }
        }

        @Override
        public void onNameChanged(String zenModeId) {
            if (callback != null) {
                callback.onNameChanged(zenModeId);
            }
        }

        @Override
        public void onDetailChanged(int mode, String zenModeId, String status) {
            if (callback != null) {
                callback.onDetailChanged(mode, zenModeId, status);
            }
        }
    }

    /** Downloads the kept scene with the resource id, telling its download callback the progress. */
    @Override
    public CompletableFuture<ZenModeInfoDO> downloadScene(String address, String resId) {
        ZenModeInfoDO info = findScene(address, resId);
        if (info == null) {
            return CompletableFuture.failedFuture(new IllegalArgumentException("downloadSceneV2 " + resId + " NOT_FOUND"));
        }
        return download(info, SCENE_FOLDER, callbackMap.get(resId));
    }

    @Override
    public void addDownloadCallback(ZenModeCallback callback, String resId) {
        callbackMap.put(resId, callback);
    }

    @Override
    public void removeDownloadCallback(String resId) {
        callbackMap.remove(resId);
    }

    /** The zen mode file the earphone reports. */
    @Override
    public LiveData<ZenModeEntity> getZenModeState(String address) {
        return fileInfoLiveData;
    }

    /**
     * The scene in use on the earphone with this address: the stored active scene when it is in the
     * product's list and downloaded, else the list's first one (SwitchingFunction 3).
     */
    public CompletableFuture<ZenModeInfoDO> requestZenModeInfo(String address) {
        String sceneId = MelodyPreferences2.getPreferences(PREFERENCES_NAME).getString(buildKey("active", address), null);
        return CompletableFuture.completedFuture(sceneId).thenComposeAsync(new SwitchingFunction(3, this, address));
    }

    /**
     * The earphone's zen mode ended (disconnected or switched off): its scene is no longer in use,
     * the file it reported is forgotten and the phone stops playing for it.
     */
    public void resetZenMode(String address, String tag) {
        LogUtil2.debug("ZenModeRepository", "resetZenMode " + tag + " " + LogUtil2.maskAddress(address));
        zenModeInfoMap.computeIfAbsent(address, key -> new MutableLiveData<>()).postValue(null);
        fileInfoLiveData.update(null);
        ZenModePlayStateDTO playState = playStateLiveData.getValue();
        if (playState != null && TextUtils.equals(playState.getAddress(), address)) {
            disableZenMode(address, tag);
        }
    }

    /**
     * Turns zen mode on for the earphone with this scene: the scene becomes the active one and the
     * phone plays its sound (ZenModeMediaPlayerService, which switches zen mode on the earphone).
     * Completes with 0 once the service has the request.
     */
    @Override
    public CompletableFuture<Integer> enableZenMode(String address, ZenModeInfoDO info, String tag) {
        if (info == null || TextUtils.isEmpty(address)) {
            return CompletableFuture.failedFuture(new IllegalArgumentException("startPlayV2 " + tag + " no scene"));
        }
        LogUtil2.debug("ZenModeRepository", "startPlayV2 " + tag + " " + info.getResId() + " " + LogUtil2.maskAddress(address));
        setActiveScene(address, info.getResId());
        handleZenModeInfo(address, info, tag);
        Intent intent = new Intent(AppContext.context, ZenModeMediaPlayerService.class)
                .putExtra("arg1", address).putExtra("arg2", info).putExtra("arg3", true);
        return com.oplus.melody.common.util.IntentUtil.startServiceAsync(AppContext.context, intent).thenApply(name -> 0);
    }

    /** Turns zen mode off for the earphone: the phone stops playing for it (and switches it off). */
    @Override
    public CompletableFuture<Integer> disableZenMode(String address, String tag) {
        LogUtil2.debug("ZenModeRepository", "stopPlayV2 " + tag + " " + LogUtil2.maskAddress(address));
        Intent intent = new Intent(AppContext.context, ZenModeMediaPlayerService.class).putExtra("arg1", address);
        ZenModePlayStateDTO playState = playStateLiveData.getValue();
        if (playState != null && TextUtils.equals(playState.getAddress(), address)) {
            LiveDataHelper.postValueOnMainThread(playStateLiveData, null);
        }
        return com.oplus.melody.common.util.IntentUtil.startServiceAsync(AppContext.context, intent).thenApply(name -> 0);
    }

    /**
     * Uses a downloaded scene on the earphone: it becomes the active scene (published for the
     * address), and when the phone plays for the earphone it plays this scene instead.
     */
    @Override
    public CompletableFuture<Integer> applyScene(String address, ZenModeInfoDO info, String tag) {
        if (info == null || !getSceneFile(info).isFile()) {
            return CompletableFuture.failedFuture(new IllegalStateException("applySceneV2 " + tag + " not downloaded"));
        }
        ZenModePlayStateDTO playState = playStateLiveData.getValue();
        if (playState != null && TextUtils.equals(playState.getAddress(), address) && playState.getState() >= 0 && playState.getState() <= 3) {
            return enableZenMode(address, info, tag);
        }
        setActiveScene(address, info.getResId());
        handleZenModeInfo(address, info, tag);
        return CompletableFuture.completedFuture(0);
    }

    /** The phone's player is about to play the scene for the address: published as playing (state 0). */
    @Override
    public void setPlayingResId(String from, String resId) {
        LiveDataHelper.postValueOnMainThread(playStateLiveData, new ZenModePlayStateDTO(from, resId, 0));
    }

    /** The phone's player reported status for the address it plays for; published with the scene. */
    @Override
    public void updateStatus(int status, String modeId) {
        ZenModePlayStateDTO playState = playStateLiveData.getValue();
        String resId = playState != null && TextUtils.equals(playState.getAddress(), modeId) ? playState.getResId() : "";
        LiveDataHelper.postValueOnMainThread(playStateLiveData, new ZenModePlayStateDTO(modeId, resId, status));
    }

    /** Nothing is playing any more (the earphone took a scene of its own, or a notification ended it). */
    @Override
    public void resetPlayState() {
        LiveDataHelper.postValueOnMainThread(playStateLiveData, null);
    }

    /** The sound the sound page plays; a cache clean keeps its video. */
    public volatile String playingSoundId;

    @Override
    public void markSoundPlaying(String resId, String tag) {
        LogUtil2.debug("ZenModeRepository", "markSoundPlaying " + tag + " " + resId);
        this.playingSoundId = resId;
    }

    /**
     * Clears the sound cache (the videos of the sounds and their pictures) but the files of the
     * sound playing (soundId, or the one marked playing); cleanEvent tells state 1 (cleaning),
     * then 2 (done).
     */
    @Override
    public void clearSoundCache(String address, String productId, String soundId) {
        int eventId;
        synchronized (lock) {
            eventId = ++cleanEventId;
        }
        cleanEvent.postValue(new SoundCacheCleanEvent(eventId, 1));
        String keep = soundId != null ? soundId : playingSoundId;
        CompletableFuture.runAsync(() -> {
            File[] files = getCacheDir().listFiles();
            if (files != null) {
                for (File file : files) {
                    if (keep == null || !file.getName().contains(keep)) {
                        FileUtils.deleteAll(file);
                    }
                }
            }
            cleanEvent.postValue(new SoundCacheCleanEvent(eventId, 2));
        });
    }

    /**
     * Makes the product's zen mode resources ready for the earphone (products with zen mode 2): its
     * first scene, downloaded unless it is already, as the default scene of the resource config.
     */
    public CompletableFuture<ResourceConfig> prepareResource(int colorId, String address, String productId, String tag) {
        LogUtil2.debug("ZenModeRepository", "prepareResource " + tag + " " + productId + "_" + colorId + " " + LogUtil2.maskAddress(address));
        return requestSceneList(colorId, productId)
                .thenCompose(new ZenModeInfoFinder(this, 1))
                .thenApply(info -> (ResourceConfig) new ZenModeResultFunction(0).apply(info));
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
