/*
 * Base for resource downloads, with a process-wide singleton that picks the implementation and
 * helpers that build cache keys and call downloadFromNetwork. Each helper resolves a version from
 * resId and bizKey through EarphoneUtils.resolveVersion, then forms a key from the mode, bizKey
 * and version, adding _normal or _night for popups. downloadPopup picks night or normal from the
 * system night mode. downloadAll requests the normal popup, the night popup except on lite
 * devices, and the control resource.
 */
package app.download;

import app.feature.BaseRepository;
import app.process.Logger2;
import app.qualifier.AcLog;
import app.text.StringHelper;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.DeviceUtils;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.model.repository.zenmode.ZenModeCallback;
import melody.mapper.StringAppender;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public abstract class DownloadRepository extends BaseRepository {
    /**
     * Iteration order matters in downloadAll: the popup entry is handled before control.
     */
    public static final List<String> MODES = Arrays.asList("popup", "control");
    /**
     * Volatile so the double-checked locking in getInstance() publishes a fully built instance to
     * other threads.
     */
    public static volatile DownloadRepository instance;

    public interface Callback {
        void run();
    }

    public abstract CompletableFuture<File> downloadFile(String arg1, String arg2, String arg3);

    public abstract CompletableFuture downloadFromNetwork(int version, String key, String bizKey, String mode, boolean flag);

    public abstract CompletableFuture<File> downloadWithCallback(String name, String url, String sha256, ZenModeCallback callback);

    public abstract CompletableFuture<File> downloadZipFile(String arg1, String arg2, String arg3, String arg4, String arg5, ZenModeCallback callback);

    public DownloadRepository() {
        super(7000);
    }

    /**
     * Lazily creates the instance once per process; the second null check inside the lock stops
     * two threads that both saw null from creating two repositories.
     */
    public static DownloadRepository getInstance() {
        if (instance == null) {
            synchronized (DownloadRepository.class) {
                if (instance == null) {
                    // The main process downloads itself, other processes forward the requests
                    if (Logger2.isMainProcess(AppContext.application)) {
                        instance = new ModelDownloadRepository();
                    } else {
                        instance = new RemoteDownloadRepository();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Builds the path files dir/melody-model-download/key inside the app's private files
     * directory, e.g. key "abc" maps to melody-model-download/abc there.
     */
    public static File getModelFile(String key) {
        return new File(AppContext.application.getFilesDir(), StringAppender.appendAll(new StringBuilder("melody-model-download"), File.separator, key));
    }

    public void onChange(String key, int resId, androidx.collection.ArrayMap params) {
        Logger2.checkProcess();
    }

    public final CompletableFuture fetchResource(int resId, int fetchId, String bizKey) {
        String mode = StringHelper.concatWithInt(fetchId, "fetch");
        int version = EarphoneUtils.resolveVersion(resId, bizKey);
        Locale locale = Locale.ENGLISH;
        return downloadFromNetwork(version, mode + "_" + bizKey + "_" + version, bizKey, mode, false);
    }

    public final CompletableFuture controlResource(int resId, String bizKey) {
        int version = EarphoneUtils.resolveVersion(resId, bizKey);
        Locale locale = Locale.ENGLISH;
        // Unlike the control entry in downloadAll, which passes false, this passes true as the
        // flag. Example: bizKey "abc" with resolved version 3 gives key "control_abc_3".
        return downloadFromNetwork(version, "control_" + bizKey + "_" + version, bizKey, "control", true);
    }

    public final CompletableFuture downloadPopup(int resId, boolean flag, String bizKey) {
        if (AcLog.isNightMode(AppContext.application)) {
            return downloadPopupNight(resId, flag, bizKey);
        }
        return downloadPopupNormal(resId, flag, bizKey);
    }

    public final CompletableFuture downloadPopupNight(int resId, boolean flag, String bizKey) {
        int version = EarphoneUtils.resolveVersion(resId, bizKey);
        Locale locale = Locale.ENGLISH;
        return downloadFromNetwork(version, "popup_" + bizKey + "_" + version + "_night", bizKey, "popup", flag);
    }

    public final CompletableFuture downloadPopupNormal(int resId, boolean flag, String bizKey) {
        int version = EarphoneUtils.resolveVersion(resId, bizKey);
        Locale locale = Locale.ENGLISH;
        return downloadFromNetwork(version, "popup_" + bizKey + "_" + version + "_normal", bizKey, "popup", flag);
    }

    /**
     * Starts each download without waiting; the returned futures are dropped, so failures are not
     * reported to the caller.
     */
    public final void downloadAll(int resId, String bizKey) {
        for (String mode : MODES) {
            if (mode.equals("popup")) {
                downloadPopupNormal(resId, false, bizKey);
                if (!DeviceUtils.isLiteDevice(AppContext.application)) {
                    downloadPopupNight(resId, false, bizKey);
                }
            } else {
                int version = EarphoneUtils.resolveVersion(resId, bizKey);
                Locale locale = Locale.ENGLISH;
                downloadFromNetwork(version, mode + "_" + bizKey + "_" + version, bizKey, mode, false);
            }
        }
    }

    public void onParams(Map<String, String> newParams) {
        Logger2.checkProcess();
    }
}
