/*
 * Chooses which of three asynchronous chains fetches a resource, based on the payload text, when
 * the repository's cache runs this task. Each chain first runs a supplier on the common ForkJoin
 * pool and then composes a function built with this repository, model, sequence and url. As a
 * result, get returns a CompletableFuture rather than the resource itself.
 */
package app.download;

import app.action.LogMessageSupplier;
import app.callbacks.KeyedTaskSupplier;

import android.text.TextUtils;

import com.oplus.melody.R;
import com.oplus.melody.common.util.AppContext;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ForkJoinPool;

import pool.Supplier2;

public final class ResourceFetchTask implements Supplier2 {

    public final ModelDownloadRepository repository;

    public final String payload;

    public final String url;

    public final String model;

    public final int sequence;

    public ResourceFetchTask(ModelDownloadRepository repository, String payload, String url, String model, int sequence) {
        this.repository = repository;
        this.payload = payload;
        this.url = url;
        this.model = model;
        this.sequence = sequence;
    }

    @Override
    public final Object get() {
        ModelDownloadRepository repository = this.repository;
        String payload = this.payload;
        // payload must be non-null, since startsWith is called on it directly.
        boolean startsWith = payload.startsWith("fetch");
        String url = this.url;
        String model = this.model;
        int sequence = this.sequence;
        if (startsWith) {
            // the number following the "fetch" prefix
            int fetchSequence = Integer.parseInt(payload.substring(5));
            return CompletableFuture.supplyAsync(new LogMessageSupplier(url, 13), ForkJoinPool.commonPool())
                    .thenCompose(new DeviceFetchFunction(repository, model, sequence, fetchSequence, url, 0));
        }
        // Only an exact match on popup takes this route, the same one a resource request takes in
        // ModelDownloadRepository.handleMessage.
        if (TextUtils.equals(payload, "popup")) {
            String failText = AppContext.application.getString(R.string.melody_ui_load_popup_fail);
            return CompletableFuture.supplyAsync(new KeyedTaskSupplier(url, 15), ForkJoinPool.commonPool())
                    .thenCompose(new ResourceFunction(repository, model, failText, sequence, url));
        }
        // Any other payload, including an empty one, is passed whole to ZenModeFunction.
        return CompletableFuture.supplyAsync(new LogMessageSupplier(url, 12), ForkJoinPool.commonPool())
                .thenCompose(new ZenModeFunction(repository, url, model, sequence, payload));
    }
}
