/*
 * Returns either a server-time future or a parsed resource result, chosen by mode. In mode 0 the
 * owner must be a DownloadApi, whose serverTimeFuture field is shared so that overlapping requests
 * get one future. Any other mode parses the given string into a ResourceFetchDO.
 */
package com.oplus.melody.model.net;

import android.text.TextUtils;

import app.async.ErrorFactory;

import com.oplus.melody.model.net.data.ResourceFetchDO;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import okhttp3.Request;

public final class ServerTimeFetchFunction implements Function {
    public final int mode;
    public final MelodyNetClient owner;

    public ServerTimeFetchFunction(MelodyNetClient melodyNetClient, int i) {
        this.mode = i;
        this.owner = melodyNetClient;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.mode) {
            case 0:
                RequestSender sender = (RequestSender) obj;
                // The cast throws ClassCastException if this instance was built with a mode of 0
                // and an owner that is not a DownloadApi.
                DownloadApi downloadApi = (DownloadApi) this.owner;
                String string = downloadApi.getServerConfig("pall").url;
                CompletableFuture<Long> completableFuture = downloadApi.serverTimeFuture;
                if (completableFuture != null && !completableFuture.isDone()) {
                    // A request is still running; hand out its future
                    return completableFuture;
                } else {
                    completableFuture = new CompletableFuture<>();
                    // With no "pall" URL the future fails at once with code 502. It is never
                    // stored in serverTimeFuture, so the next call tries again.
                    if (TextUtils.isEmpty(string)) {
                        completableFuture.completeExceptionally(ErrorFactory.create(502, "Fail to requestServerTime"));
                    } else {
                        // The future is stored before enqueue so that calls arriving while the
                        // request runs receive this same future from the check above.
                        downloadApi.serverTimeFuture = completableFuture;
                        Request.Builder builder = new Request.Builder();
                        builder.url(string);
                        // The call runs asynchronously. The ExpandableSummary callback built on
                        // downloadApi receives the response, and this method returns before it
                        // arrives.
                        NetClientProvider.getClient().newCall(builder.build()).enqueue(new ExpandableSummary(downloadApi));
                    }
                    return completableFuture;
                }
            default:
                String str = (String) obj;
                this.owner.getClass();
                return (ResourceFetchDO) MelodyNetClient.parse(MelodyNetClient.ResourceFetchResult.class, str);
        }
    }
}
