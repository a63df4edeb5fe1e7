/*
 * Continues a download check that yields a Boolean. True means no download is needed: it logs
 * timing and completes at once with the info. False looks up or starts the download for the audio
 * hash in the repository's pendingDownloads map through compute with DownloadEntryFunction. It
 * then maps that download's future through a DispatchFunction bound to the info.
 */
package com.oplus.melody.model.repository.zenmode;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.net.data.ZenModeInfoDO;

import app.bluetooth2.DispatchFunction;
import timing.ZenModeTimedLog;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final /* synthetic */ class ZenModeDownloadFunction implements Function {
    public final /* synthetic */ ZenModeRepository2 repository;
    public final /* synthetic */ ZenModeInfoDO info;
    public final /* synthetic */ long timestamp;
    public final /* synthetic */ ZenModeCallback listener;
    public final /* synthetic */ File file;

    public ZenModeDownloadFunction(ZenModeRepository2 repository, ZenModeInfoDO info, long timestamp, ZenModeCallback listener, File file) {
        this.repository = repository;
        this.info = info;
        this.timestamp = timestamp;
        this.listener = listener;
        this.file = file;
    }

    @Override
    public final Object apply(Object arg) {
        CompletableFuture<ZenModeInfoDO> result;
        ZenModeRepository2 zenModeRepository2 = this.repository;
        ZenModeInfoDO zenModeInfoDO = this.info;
        long timestamp = this.timestamp;
        zenModeRepository2.getClass();
        // Unboxing throws NullPointerException if the previous stage produced null.
        if (((Boolean) arg).booleanValue()) {
            LogUtil2.debugLazy("ZenModeRepository", new ZenModeTimedLog(zenModeInfoDO, timestamp, 2));
            result = CompletableFuture.completedFuture(zenModeInfoDO);
        } else {
            // While a download for a hash is unfinished, callers for that hash share its
            // PendingDownload, and each attaches its own thenApply stage to the shared future.
            result = ((ZenModeRepository2.PendingDownload) zenModeRepository2.pendingDownloads.compute(zenModeInfoDO.getAudioSha256(), new DownloadEntryFunction(this.listener, zenModeInfoDO, this.file, timestamp))).future.thenApply(new DispatchFunction(17, zenModeInfoDO));
        }
        return result;
    }
}
