/*
 * Acts as the remapping function for the repository's map of pending downloads, keyed by audio
 * SHA-256. If no entry exists, or the existing download has finished, it starts a new download.
 * The new entry gets a callback list that holds the listener. That list feeds a
 * CallbackBroadcaster for the network client, and the downloaded file is then moved into place. If
 * a download is still running, the listener is added to that entry instead.
 */
package com.oplus.melody.model.repository.zenmode;

import com.oplus.melody.model.net.MelodyNetClient;
import com.oplus.melody.model.net.data.ZenModeInfoDO;

import java.io.File;
import java.util.LinkedList;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;

public final /* synthetic */ class DownloadEntryFunction implements BiFunction {
    public final /* synthetic */ ZenModeCallback listener;
    public final /* synthetic */ ZenModeInfoDO info;
    public final /* synthetic */ File file;
    public final /* synthetic */ long timestamp;

    public DownloadEntryFunction(ZenModeCallback listener, ZenModeInfoDO info, File file, long timestamp) {
        this.listener = listener;
        this.info = info;
        this.file = file;
        this.timestamp = timestamp;
    }

    @Override
    public final Object apply(Object key, Object pendingDownload) {
        String audioSha256 = (String) key;
        // The current map value for this hash, or null when the map has no entry for it.
        ZenModeRepository2.PendingDownload pendingDownload2 = (ZenModeRepository2.PendingDownload) pendingDownload;
        ZenModeCallback listener = this.listener;
        ZenModeInfoDO info = this.info;
        File file = this.file;
        long timestamp = this.timestamp;
        // Start a new download unless one for the same hash is still running
        if (pendingDownload2 == null || pendingDownload2.future.isDone()) {
            // The same list object goes to the broadcaster and into the PendingDownload, where a
            // later caller joining the download appends its listener.
            LinkedList linkedList = new LinkedList();
            if (listener != null) {
                linkedList.add(listener);
            }
            // The download gets the expected hash and the "SHA-256" algorithm name.
            // MoveFileFunction then moves the result to the target file.
            CompletableFuture<File> future = MelodyNetClient.getInstance().download(
                            info.getAudioUrl(), info.getAudioSha256(),
                            "SHA-256", new CallbackBroadcaster(linkedList))
                    .thenApply(new MoveFileFunction(file, info, timestamp));
            // A finished entry, whether it succeeded or failed, is replaced, so a new request for
            // the same hash downloads again.
            return new ZenModeRepository2.PendingDownload(future, linkedList);
        } else {
            if (listener != null) {
                // Synchronizes on the list itself, so the append cannot interleave with other code
                // that locks the same list.
                synchronized (pendingDownload2.callbacks) {
                    pendingDownload2.callbacks.add(listener);
                }
            }
            // Returning the existing value leaves the map entry as it is, so this caller shares
            // the running download.
            return pendingDownload2;
        }
    }
}
