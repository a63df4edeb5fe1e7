package com.oplus.melody.model.repository.zenmode;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.feature.BaseRepository;
import compat.TriangleCompatUtils;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.model.net.data.ZenModeInfoDO;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Zen mode scenes and sounds, code 6000. Files downloaded for a scene or sound lie under
 * filesDir/<download folder>/<audio SHA-256>, the folder being "melody-model-zen2" for scenes and
 * "melody-model-sound" for sounds (the names the callers download into). ZenModeRepository2 serves
 * the calls in the app's process; in the other processes each reports the unsupported call and
 * answers with a failed future or an empty LiveData.
 */
public class ZenModeRepository extends BaseRepository {
    public static final String SCENE_FOLDER = "melody-model-zen2";
    public static final String SOUND_FOLDER = "melody-model-sound";
    private static final String CACHE_FOLDER = "melody-model-video";

    private static volatile ZenModeRepository instance;

    public ZenModeRepository() {
        super(6000);
    }

    public static ZenModeRepository getInstance() {
        if (instance == null) {
            synchronized (ZenModeRepository.class) {
                if (instance == null) {
                    instance = TriangleCompatUtils.isMainProcess(AppContext.application) ? new ZenModeRepository2() : new ZenModeRepository();
                }
            }
        }
        return instance;
    }

    /** The downloaded file of info in the given download folder. */
    public static File getFile(ZenModeInfoDO info, String folder) {
        return new File(new File(AppContext.context.getFilesDir(), folder), String.valueOf(info.getAudioSha256()));
    }

    public static File getSceneFile(ZenModeInfoDO info) {
        return getFile(info, SCENE_FOLDER);
    }

    public static File getLocalFile(ZenModeInfoDO info) {
        return getFile(info, SCENE_FOLDER);
    }

    public static File getResourceFile(ZenModeInfoDO info) {
        return getFile(info, SCENE_FOLDER);
    }

    public static File getSoundFile(ZenModeInfoDO info) {
        return getFile(info, SOUND_FOLDER);
    }

    /** Folder of the sound videos and their first-frame and temp images. */
    public static File getCacheDir() {
        return new File(AppContext.context.getFilesDir(), CACHE_FOLDER);
    }

    public static File getVideoDir() {
        return getCacheDir();
    }

    public static File getCacheFile(String name) {
        return new File(getCacheDir(), name);
    }

    /** The video of a sound in the video folder, its name being the two parts joined by '_'. */
    public static File getVideoFile(String first, String second) {
        return new File(getVideoDir(), first + "_" + second);
    }

    public static File getSoundFile(String first, String second) {
        return getVideoFile(first, second);
    }

    public File getFile(String name) {
        return getCacheFile(name);
    }

    public File getResourceFile(String name) {
        return getCacheFile(name);
    }

    public File getFirstFrameFile(String name) {
        return getCacheFile(name);
    }

    public File getAudioFile(String url, String sha256) {
        return new File(new File(AppContext.context.getFilesDir(), SOUND_FOLDER), String.valueOf(sha256));
    }

    private static <T> CompletableFuture<T> unsupported() {
        TriangleCompatUtils.reportUnsupported();
        return CompletableFuture.failedFuture(new UnsupportedOperationException());
    }

    private static <T> LiveData<T> unsupportedLiveData() {
        TriangleCompatUtils.reportUnsupported();
        return new MutableLiveData<>();
    }

    public CompletableFuture<ZenModeInfoDO> download(ZenModeInfoDO info, String folder, ZenModeCallback callback) {
        return unsupported();
    }

    public CompletableFuture<List<ZenModeInfoDO>> fetchZenModeList(int colorId, String productId) {
        return unsupported();
    }

    public CompletableFuture<Integer> enableZenMode(String address, ZenModeInfoDO info, String tag) {
        return unsupported();
    }

    public CompletableFuture<Integer> disableZenMode(String address, String tag) {
        return unsupported();
    }

    public CompletableFuture<Integer> applyScene(String address, ZenModeInfoDO info, String tag) {
        return unsupported();
    }

    public CompletableFuture<ZenModeInfoDO> downloadScene(String address, String resId) {
        return unsupported();
    }

    /** The zen mode file that the earphone reports (id, name, intact), as the zen mode screen reads it. */
    public LiveData<ZenModeEntity> getZenModeState(String address) {
        return unsupportedLiveData();
    }

    public LiveData<ZenModeInfoDO> getZenModeInfo(String address) {
        return unsupportedLiveData();
    }

    /** The play state of the scene list: the same state as {@link #getPlayStateLiveData}. */
    public LiveData<ZenModePlayStateDTO> getZenModeLiveData(String address) {
        return unsupportedLiveData();
    }

    public LiveData<ZenModePlayStateDTO> getPlayStateLiveData(String address) {
        return unsupportedLiveData();
    }

    public LiveData<SoundCacheCleanEvent> getSoundCleanCacheState() {
        return unsupportedLiveData();
    }

    public LiveData<Map<String, Integer>> getSoundDownloadStates() {
        return unsupportedLiveData();
    }

    public void clearSoundCache(String address, String productId, String soundId) {
        TriangleCompatUtils.reportUnsupported();
    }

    public void addDownloadCallback(ZenModeCallback callback, String resId) {
        TriangleCompatUtils.reportUnsupported();
    }

    public void removeDownloadCallback(String resId) {
        TriangleCompatUtils.reportUnsupported();
    }

    public void markSoundPlaying(String resId, String tag) {
        TriangleCompatUtils.reportUnsupported();
    }

    public void setPlayingResId(String from, String resId) {
        TriangleCompatUtils.reportUnsupported();
    }

    public void updateStatus(int status, String modeId) {
        TriangleCompatUtils.reportUnsupported();
    }

    public void resetPlayState() {
        TriangleCompatUtils.reportUnsupported();
    }
}
