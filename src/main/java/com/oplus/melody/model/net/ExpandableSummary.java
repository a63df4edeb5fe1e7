package com.oplus.melody.model.net;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Completes the server time request of a DownloadApi: the time is the Date header of the time
 * server's answer, in milliseconds; no answer or no Date header fails the request.
 */
public final class ExpandableSummary implements Callback {
    public final DownloadApi api;

    public ExpandableSummary(DownloadApi api) {
        this.api = api;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        CompletableFuture<Long> future = this.api.serverTimeFuture;
        if (future != null) {
            future.completeExceptionally(e);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        CompletableFuture<Long> future = this.api.serverTimeFuture;
        try (Response closing = response) {
            Date date = closing.headers().getDate("Date");
            if (future == null) {
                return;
            }
            if (date == null) {
                future.completeExceptionally(new IOException("no server time, code " + closing.code()));
            } else {
                future.complete(date.getTime());
            }
        }
    }
}
