/*
 * Serves model and dress resource downloads for messages routed through handleMessage, which
 * unpacks each Bundle's arg fields and hands the resulting future to
 * MessengerServerHelper.handleFuture. Plain file and network fetches go through a FutureCache
 * keyed by URL. Model archives are checked against SHA-256 values stored in the
 * melody-model-download preferences before being downloaded again, and dress files are confined to
 * folders under the app's melody-model-dress directory. The same preferences file is read by
 * onChange and filled by onParams, so stored hashes and entries are state shared by these methods.
 */
package app.download;

import app.ai.helpers.MelodyPreferences2;
import app.async.ErrorFactory;
import app.async.FutureCache;
import app.async.MessengerServerHelper;
import app.async.ThreadExecutor;
import app.async.TimeoutFuture;
import app.audio.DeferredMelodyLog;
import app.callbacks.KeyedTaskSupplier;
import androidx.collection.ArrayMap;
import app.task.FileDownloadSupplier;
import app.melody.mapper.EarphoneDtoMapper;

import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Message;
import android.text.TextUtils;

import com.oplus.melody.R;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.FileUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.net.MelodyNetClient;
import com.oplus.melody.model.repository.zenmode.MessageCallback;
import com.oplus.melody.model.repository.zenmode.ZenModeCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class ModelDownloadRepository extends DownloadRepository {
    /**
     * Shared by downloadFile and downloadFromNetwork, which both key it on the URL, so the two
     * methods use one key space for their futures.
     */
    public final FutureCache cache;
    public final ArrayList pendingRequests;

    public ModelDownloadRepository() {
        TimeUnit unit = TimeUnit.MINUTES;
        this.cache = new FutureCache(10L);
        this.pendingRequests = new ArrayList<>();
    }

    @Override
    public final void onChange(String name, int min, ArrayMap result) {
        // For name abc and min 3 the pattern is .*abc[_-]3.*, which matches keys abc_3.zip and
        // x-abc-31 but not abc3, because exactly one underscore or hyphen must sit between name
        // and min.
        Pattern pattern = Pattern.compile(".*" + name + "[_-]" + min + ".*");
        Map<String, ?> all = MelodyPreferences2.getPreferences("melody-model-download").getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            // Each matching preference is added to result as a string; result is not cleared
            // first, so entries already in it stay.
            if (pattern.matcher(entry.getKey()).matches()) {
                result.put(entry.getKey(), entry.getValue().toString());
            }
        }
    }

    @Override
    public final boolean handleMessage(Message message) {
        // Each case reads its arguments from arg1 upward and passes the method's future to
        // handleFuture; a code without a case returns false, so the message is reported as not
        // handled here.
        BaseBundle data = message.getData();
        switch (message.what) {
            case 7001: {
                String name = data.getString("arg1");
                String url = data.getString("arg2");
                String fileSha256 = data.getString("arg3");
                ThreadExecutor handler = MessengerServerHelper.thread;
                MessengerServerHelper.handleFuture(message, downloadWithCallback(name, url, fileSha256, new MessageCallback(message)));
                break;
            }
            case 7002: {
                String key = data.getString("arg1");
                String model = data.getString("arg2");
                int sequence = data.getInt("arg3");
                ThreadExecutor handler = MessengerServerHelper.thread;
                String defaultUrl = AppContext.application.getString(R.string.melody_ui_load_popup_fail);
                // This is the same chain ResourceFetchTask builds for a popup payload, with the
                // popup-failure string passed to ResourceFunction.
                MessengerServerHelper.handleFuture(message, CompletableFuture.supplyAsync(new KeyedTaskSupplier(key, 15), ForkJoinPool.commonPool()).thenCompose(new ResourceFunction(this, model, defaultUrl, sequence, key)));
                break;
            }
            case 7003: {
                String name = data.getString("arg1");
                String url = data.getString("arg2");
                String sha256 = data.getString("arg3");
                String suffix = data.getString("arg4");
                String serial = data.getString("arg5");
                ThreadExecutor handler = MessengerServerHelper.thread;
                // arg2 goes into the sequence parameter of downloadZipFile, which forwards it as
                // the download URL.
                MessengerServerHelper.handleFuture(message, downloadZipFile(name, url, sha256, suffix, serial, new MessageCallback(message)));
                break;
            }
            case 7004: {
                String url = data.getString("arg1");
                String model = data.getString("arg2");
                int sequence = data.getInt("arg3");
                String payload = data.getString("arg4");
                boolean forceRefresh = data.getBoolean("arg5");
                ThreadExecutor handler = MessengerServerHelper.thread;
                MessengerServerHelper.handleFuture(message, downloadFromNetwork(sequence, url, model, payload, forceRefresh));
                break;
            }
            case 7005: {
                String url = data.getString("arg1");
                String model = data.getString("arg2");
                String to = data.getString("arg3");
                ThreadExecutor handler = MessengerServerHelper.thread;
                MessengerServerHelper.handleFuture(message, downloadFile(url, model, to));
                break;
            }
            default:
                return false;
        }
        return true;
    }

    @Override
    public final CompletableFuture<File> downloadFile(final String url, final String model, final String to) {
        // The false flag takes the place that forceRefresh has in downloadFromNetwork;
        // FileDownloadSupplier receives this repository along with the url, model and target path.
        return (CompletableFuture) this.cache.getOrCompute(url, false, new FileDownloadSupplier(this, url, model, to));
    }

    @Override
    public final CompletableFuture<File> downloadWithCallback(final String url, String downloadUrl, final String fileSha256, ZenModeCallback callback) {
        // Both the download URL and the expected hash are required, since the hash is what the
        // network client verifies and what the local check compares; an empty one fails the future
        // at once, before any download.
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(fileSha256)) {
            return TimeoutFuture.failedFuture(ErrorFactory.create(0, url + " url or fileSha256 is null"));
        }
        long startNanos = System.nanoTime();
        // The local copy is looked up by the url parameter, which acts as the model name, while
        // downloadUrl is used only for the network fetch.
        File modelFile = DownloadRepository.getModelFile(url);
        SharedPreferences preferences = MelodyPreferences2.getPreferences("melody-model-download");
        // Two stored values gate reuse: the key url plus .zip holds the archive hash last
        // recorded, and url alone holds the hash of the extracted directory. If the directory is
        // missing or the archive hash differs, the code goes straight to downloading without
        // deleting anything here.
        if (modelFile.isDirectory() && TextUtils.equals(preferences.getString(url + ".zip", null), fileSha256)) {
            // already extracted and unchanged, reuse it; otherwise drop the stale copy
            if (TextUtils.equals(preferences.getString(url, null), FileUtils.calculateHash(modelFile))) {
                return CompletableFuture.completedFuture(modelFile);
            }
            FileUtils.delete(modelFile);
        }
        // The network client checks the body against fileSha256 with SHA-256, and
        // ZipDownloadFunction then receives the start time, target directory, name and hash
        // together with the downloaded result.
        return (CompletableFuture) MelodyNetClient.getInstance().download(downloadUrl, fileSha256, "SHA-256", callback).thenApply(new ZipDownloadFunction(startNanos, modelFile, url, fileSha256));
    }

    @Override
    public final CompletableFuture<File> downloadZipFile(String name, String sequence, String sha256, String suffix, String serial, ZenModeCallback callback) {
        long startNanos = System.nanoTime();
        // entryName is built from serial and suffix; key and cacheKey below pair the resource name
        // with serial and with entryName respectively.
        String entryName = EarphoneDtoMapper.concat(serial, suffix);
        LogUtil2.debug("DownloadRepository", new DeferredMelodyLog(name, entryName, sha256, 1));
        File dressRoot = new File(AppContext.application.getFilesDir(), "melody-model-dress");
        File resourceDir = new File(dressRoot, name);
        File targetFile = new File(resourceDir, entryName);
        // Canonical paths resolve .. segments and links, so a name or entryName such as ../x that
        // would land outside melody-model-dress, or outside the resource folder, fails the future
        // before any file work starts.
        if (!isInside(dressRoot, resourceDir) || !isInside(resourceDir, targetFile)) {
            return TimeoutFuture.failedFuture(ErrorFactory.create(0, name + " invalid resource path"));
        }
        String key = name + "|" + serial;
        String cacheKey = name + "|" + entryName;
        // If the supplier throws, exceptionally replaces the failure with ReadFileFunction's
        // result for targetFile, and VerifiedDownloadFunction then either returns an existing file
        // or downloads from the URL carried in sequence.
        return (CompletableFuture) CompletableFuture.supplyAsync(new CachedDressSupplier(serial, entryName, key, cacheKey, resourceDir, sha256, targetFile))
                .exceptionally(new ReadFileFunction(targetFile, 0))
                .thenCompose(new VerifiedDownloadFunction(cacheKey, sequence, sha256, callback, targetFile, key, name, startNanos));
    }

    private static boolean isInside(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String path = file.getCanonicalPath();
            // Appending the separator keeps sibling folders out: with base /files/dress, the path
            // /files/dress/a passes but /files/dress2 does not. A path equal to base counts as
            // inside.
            return path.equals(basePath) || path.startsWith(basePath + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so downloadZipFile rejects it.
            return false;
        }
    }

    @Override
    public final CompletableFuture downloadFromNetwork(final int sequence, final String url, String model, String payload, boolean forceRefresh) {
        // Results are cached by url, forceRefresh is handed to the cache, and ResourceFetchTask
        // picks the fetch route from payload.
        return (CompletableFuture) this.cache.getOrCompute(url, forceRefresh, new ResourceFetchTask(this, payload, url, model, sequence));
    }

    @Override
    public final void onParams(Map<String, String> params) {

        // Null or empty input writes nothing.
        if (params == null || params.isEmpty()) {
            return;
        }

        SharedPreferences sharedPref = MelodyPreferences2.getPreferences("melody-model-download");
        SharedPreferences.Editor editor = null;
        for (String key : params.keySet()) {
            // Only keys not yet stored are written, so values already present, such as hashes
            // recorded by downloads, are not overwritten by this method.
            if (!sharedPref.contains(key)) {
                // The editor is created lazily, so nothing is committed when every key already
                // exists.
                if (editor == null) {
                    editor = sharedPref.edit();
                }
                editor.putString(key, params.get(key));
            }
        }
        if (editor != null) {
            // apply updates the in-memory preferences at once and writes them to disk in the
            // background.
            editor.apply();
        }
    }
}
