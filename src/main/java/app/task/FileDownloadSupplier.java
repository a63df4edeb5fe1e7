/*
 * Downloads url through the shared net client under the target file's name, then moves the result
 * to the path to, making missing parent folders first. Each get calls the client again; a failed
 * mkdirs or rename throws an IOException wrapped in CompletionException, so the returned future
 * completes exceptionally.
 */
package app.task;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.net.MelodyNetClient;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.function.Supplier;

import app.download.ModelDownloadRepository;

/**
 * Downloads the file at url for a model (as the repository's downloadFile asks) and places it at
 * the path to; the future gives the file there.
 */
public final class FileDownloadSupplier implements Supplier<CompletableFuture<File>> {
    public final ModelDownloadRepository repository;
    public final String url;
    public final String model;
    public final String to;

    public FileDownloadSupplier(ModelDownloadRepository repository, String url, String model, String to) {
        this.repository = repository;
        this.url = url;
        this.model = model;
        this.to = to;
    }

    @Override
    public CompletableFuture<File> get() {
        File target = new File(this.to);
        LogUtil2.debug("DownloadRepository", "downloadFile model=" + this.model + " to=" + target.getName());
        return MelodyNetClient.getInstance().downloadFile(this.url, target.getName(), "SHA-256", null)
                .thenApply(file -> {
                    // A null result or a file already at the target needs no move; target is
                    // returned either way, so a successful future never gives null.
                    if (file == null || file.equals(target)) {
                        return target;
                    }
                    File parent = target.getParentFile();
                    // A null parent means to has no folder part, e.g. "model.bin", so no folder is
                    // made.
                    if (parent != null && !parent.exists() && !parent.mkdirs()) {
                        throw new CompletionException(new java.io.IOException("mkdirs failed " + parent));
                    }
                    if (!file.renameTo(target)) {
                        throw new CompletionException(new java.io.IOException("move failed " + target));
                    }
                    return target;
                });
    }
}
