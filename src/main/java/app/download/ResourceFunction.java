/*
 * Two download steps, chosen by which constructor built the object. The one taking name before
 * size sets variant 0, the one taking size before name sets variant 1, so swapping those arguments
 * changes the behaviour. Variant 0 receives resource details and downloads the file they name
 * under key, adding a ControlResultFunction stage for the control type. Variant 1 receives a cache
 * File and, unless it already is a directory, fetches personal dress details and hands them to
 * DressAnimMapper variant 0.
 */
package app.download;

import app.async.ErrorFactory;
import app.async.TimeoutFuture;
import app.control.ControlResultFunction;
import app.earphone.model.ApiResultMapper;
import com.oplus.melody.alive.component.clicktakephoto.TextConcat;
import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.net.MelodyNetClient;
import com.oplus.melody.model.net.data.ResourceInfoDO;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class ResourceFunction implements Function {
    // Selects which of the two functions apply() runs
    public final int variant;
    public final ModelDownloadRepository repository;
    public final String key;
    public final String type;
    public final int size;
    public final String name;

    public ResourceFunction(ModelDownloadRepository repository, String key, String type, String name, int size) {
        this.variant = 0;
        this.repository = repository;
        this.key = key;
        this.type = type;
        this.name = name;
        this.size = size;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.variant) {
            case 0: {
                ResourceInfoDO resourceInfo = (ResourceInfoDO) obj;
                ModelDownloadRepository repository = this.repository;
                String key = this.key;
                CompletableFuture future;
                // A null ResourceInfoDO yields a future failed with a 404 error carrying key,
                // instead of a null pointer later in the chain.
                if (resourceInfo == null) {
                    future = TimeoutFuture.failedFuture(ErrorFactory.create(404, key));
                } else {
                    // JSON serialisation of the info runs only when debug logging is enabled.
                    if (LogUtil2.isDebug()) {
                        LogUtil2.debug("DownloadRepository", TextConcat.builder("downloadSingleResourceFromNetwork ", key, " info=")
                                .append(JsonUtils.toJson(resourceInfo)).toString());
                    }
                    String url = resourceInfo.getUrl();
                    String type = this.type;
                    // The control type downloads the animation URL and every other type the plain
                    // URL; both use the same SHA-256 from the info.
                    CompletableFuture download = repository.downloadWithCallback(key, "control".equals(type) ? resourceInfo.getAnimUrl() : url,
                            resourceInfo.getSha256(), null);
                    // ControlResultFunction is added for the control type, whether or not the
                    // download has already completed.
                    future = "control".equals(type)
                            ? download.thenApply(new ControlResultFunction(repository, this.name, this.size, 1))
                            : download;
                }
                return future;
            }
            default: {
                File file = (File) obj;
                ModelDownloadRepository repository = this.repository;
                MelodyNetClient client = MelodyNetClient.getInstance();
                String type = this.type;
                // Here size is passed first, then key and type, to fetchPersonalDress. The result
                // goes through ApiResultMapper before DressAnimMapper picks the dark or normal
                // animation.
                CompletableFuture future = client.fetchPersonalDress(this.size, this.key, type).thenApply(new ApiResultMapper(client, 9))
                        .thenCompose(new DressAnimMapper(repository, this.name, 0));
                // An existing directory short-circuits to a completed future holding it, so the
                // caller gets the cached files.
                return file.isDirectory() ? CompletableFuture.completedFuture(file) : future;
            }
        }
    }

    public ResourceFunction(ModelDownloadRepository repository, String key, String type, int size, String name) {
        this.variant = 1;
        this.repository = repository;
        this.key = key;
        this.type = type;
        this.size = size;
        this.name = name;
    }
}
