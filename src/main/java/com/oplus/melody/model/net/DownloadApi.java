package com.oplus.melody.model.net;

import com.oplus.melody.model.repository.zenmode.ZenModeCallback;

import java.util.concurrent.CompletableFuture;

/**
 * A resource server client that also serves downloads and the server time: it names the URL of
 * each server config and keeps the server time request in flight.
 */
public abstract class DownloadApi extends MelodyNetClient {
    /** The server time request in flight or last finished; null before the first. */
    public volatile CompletableFuture<Long> serverTimeFuture;

    /** The config of the named server ("pall": the time server); its url is empty when unknown. */
    public abstract ServerConfig getServerConfig(String name);

    /** A server's address. */
    public static final class ServerConfig {
        public final String url;

        public ServerConfig(String url) {
            this.url = url;
        }
    }

    /** A download that was sent and waits for its file: who asked, the URL and its uuid. */
    public static final class PendingDownload {
        public final ZenModeCallback callback;
        public final String url;
        public final String uuid;

        public PendingDownload(ZenModeCallback callback, String url, String uuid) {
            this.callback = callback;
            this.url = url;
            this.uuid = uuid;
        }
    }
}
