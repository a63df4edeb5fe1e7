package com.oplus.melody.model.net;

import java.util.concurrent.ConcurrentHashMap;

/** The downloads that were sent and wait for their file, by the uuid sent with them. */
public final class PendingDownloads {
    public static final ConcurrentHashMap<String, DownloadApi.PendingDownload> downloads = new ConcurrentHashMap<>();

    private PendingDownloads() {
    }
}
