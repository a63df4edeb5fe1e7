/*
 * Starts a download through a RequestSender: apply() records a PendingDownload, built from the
 * callback, url and uuid, in the shared PendingDownloads.downloads map, then sends the url with a
 * header map carrying that uuid and returns the sender's result unchanged.
 */
package com.oplus.melody.model.net;

import com.oplus.melody.model.repository.zenmode.ZenModeCallback;

import java.util.function.Function;

public final class DownloadRequestFunction implements Function {
    public final DownloadApi api;
    public final ZenModeCallback repository;
    public final String url;
    public final String uuid;

    public DownloadRequestFunction(DownloadApi api, ZenModeCallback repository, String url, String uuid) {
        this.api = api;
        this.repository = repository;
        this.url = url;
        this.uuid = uuid;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        RequestSender requestSender = (RequestSender) obj;
        // Remember the pending download under its uuid before the request is sent
        DownloadApi.PendingDownload pendingDownload = new DownloadApi.PendingDownload(this.repository, this.url, this.uuid);
        // Keyed by uuid, so a repeated uuid replaces the earlier entry.
        PendingDownloads.downloads.put(this.uuid, pendingDownload);
        androidx.collection.ArrayMap<String, String> headerMap = new androidx.collection.ArrayMap<>();
        // Same uuid as the map key, tying the request to its entry.
        headerMap.put("Melody-Download-Uuid", this.uuid);
        return requestSender.download(this.url, headerMap);
    }
}
