/*
 * Ignores its argument and requests zen mode data for a fixed resource ID, URL and SHA-256 through
 * the shared network client. A ResponseMapper maps the response. A DispatchFunction bound to the
 * repository then receives it asynchronously. ErrorFallback supplies the result when any step
 * fails.
 */
package com.oplus.melody.model.repository.zenmode;

import com.oplus.melody.model.net.MelodyNetClient;
import com.oplus.melody.model.net.ResponseMapper;
import com.oplus.melody.model.repository.hearingenhance.ErrorFallback;

import app.bluetooth2.DispatchFunction;

import java.util.function.Function;

public final /* synthetic */ class FetchZenModeFunction implements Function {
    public final /* synthetic */ ZenModeRepository2 repository;
    public final /* synthetic */ String resId;
    public final /* synthetic */ String url;
    public final /* synthetic */ String sha256;

    public FetchZenModeFunction(ZenModeRepository2 repository, String resId, String url, String sha256) {
        this.repository = repository;
        this.resId = resId;
        this.url = url;
        this.sha256 = sha256;
    }

    @Override
    public final Object apply(Object arg) {
        ZenModeRepository2 zenModeRepository2 = this.repository;
        // Throws NullPointerException if the repository is null, before any request is sent.
        zenModeRepository2.getClass();
        MelodyNetClient netClient = MelodyNetClient.getInstance();
        // exceptionally is the last stage, so it covers failures from the request, the mapping and
        // the dispatch step alike.
        return netClient.request(this.resId, this.url, this.sha256).thenApply(new ResponseMapper(netClient, 1)).thenApplyAsync(new DispatchFunction(16, zenModeRepository2)).exceptionally(new ErrorFallback(5));
    }
}
