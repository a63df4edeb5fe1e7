/*
 * Acts as the second stage of the dress-file download in ModelDownloadRepository.downloadZipFile.
 * Given the file produced by the earlier stage, it either returns that file unchanged or starts a
 * verified network download. Both branches return a CompletableFuture, which thenCompose needs in
 * order to flatten the result.
 */
package app.download;

import app.action.AddressMessageSupplier;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.net.MelodyNetClient;
import com.oplus.melody.model.repository.zenmode.ZenModeCallback;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class VerifiedDownloadFunction implements Function {

    public final String cacheKey;

    public final String url;

    public final String sha256;

    public final ZenModeCallback callback;

    public final File targetFile;

    public final String key;

    public final String name;

    public final long startNanos;

    public VerifiedDownloadFunction(String cacheKey, String url, String sha256, ZenModeCallback callback, File targetFile, String key, String name, long startNanos) {
        this.cacheKey = cacheKey;
        this.url = url;
        this.sha256 = sha256;
        this.callback = callback;
        this.targetFile = targetFile;
        this.key = key;
        this.name = name;
        this.startNanos = startNanos;
    }

    @Override
    public final Object apply(Object obj) {
        File file = (File) obj;
        // Only a regular file counts as present; a missing path or a directory leads to a
        // download.
        if (file.isFile()) {
            return CompletableFuture.completedFuture(file);
        }
        String cacheKey = this.cacheKey;
        LogUtil2.debug("DownloadRepository", new AddressMessageSupplier(cacheKey, 12));
        // The body is checked against sha256 using SHA-256, with callback passed along; url holds
        // what the repository passed in as sequence.
        CompletableFuture fileWithHash = MelodyNetClient.getInstance().download(this.url, this.sha256, "SHA-256", this.callback);
        File targetFile = this.targetFile;
        String name = this.name;
        long startNanos = this.startNanos;
        String key = this.key;
        // DressFileDownloadFunction receives the target file, hash, both keys, name and start time
        // to finish handling the downloaded result.
        return fileWithHash.thenApply(new DressFileDownloadFunction(targetFile, this.sha256, key, cacheKey, name, startNanos));
    }
}
