/*
 * Turns a server response into the download of one animation file, returning a future. Variant 0
 * reads a PersonalDressInfoDO and any other variant a ResourceFetchDO. A null response becomes a
 * future failed with a 404 error carrying name. Otherwise downloadWithCallback on the repository
 * gets the chosen URL together with its SHA-256 and no callback.
 */
package app.download;

import android.text.TextUtils;

import app.async.ErrorFactory;
import app.async.TimeoutFuture;
import app.callbacks.KeyedTaskSupplier;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.net.data.PersonalDressInfoDO;
import com.oplus.melody.model.net.data.ResourceFetchDO;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class DressAnimMapper implements Function {
    // Selects which of the two functions apply() runs
    public final int variant;
    public final ModelDownloadRepository repository;
    public final String name;

    public DressAnimMapper(ModelDownloadRepository repository, String name, int variant) {
        this.variant = variant;
        this.repository = repository;
        this.name = name;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.variant) {
            case 0: {
                PersonalDressInfoDO dressInfo = (PersonalDressInfoDO) obj;
                ModelDownloadRepository repository = this.repository;
                String name = this.name;
                CompletableFuture future;
                if (dressInfo == null) {
                    future = TimeoutFuture.failedFuture(ErrorFactory.create(404, name));
                } else {
                    LogUtil2.debugLazy("DownloadRepository", new KeyedTaskSupplier(name, 14));
                    // The dark animation is used only when name ends with "night" and a dark URL
                    // is present. For example, "popup_abc_3_night" with a non-empty dark URL
                    // downloads the dark file with the dark SHA-256. Otherwise the normal
                    // animation is used, so a missing dark asset falls back to the normal one.
                    future = name.endsWith("night") && !TextUtils.isEmpty(dressInfo.getDarkAnimUrl())
                            ? repository.downloadWithCallback(name, dressInfo.getDarkAnimUrl(), dressInfo.getDarkAnimSHA256(), null)
                            : repository.downloadWithCallback(name, dressInfo.getAnimUrl(), dressInfo.getAnimSHA256(), null);
                }
                return future;
            }
            default: {
                ResourceFetchDO resourceFetch = (ResourceFetchDO) obj;
                ModelDownloadRepository repository = this.repository;
                String name = this.name;
                return resourceFetch == null ? TimeoutFuture.failedFuture(ErrorFactory.create(404, name))
                        : repository.downloadWithCallback(name, resourceFetch.getResourceUrl(), resourceFetch.getSha256(), null);
            }
        }
    }
}
