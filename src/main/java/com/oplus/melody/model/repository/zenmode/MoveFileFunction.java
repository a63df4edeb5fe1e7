/*
 * Final step of a download: moves the downloaded file to the target path and returns the target.
 * On success it also logs timing for the zen mode info lazily at debug level. If the move fails,
 * it throws an error made by ErrorFactory, and the future from thenApply completes exceptionally.
 */
package com.oplus.melody.model.repository.zenmode;

import com.oplus.melody.common.util.FileUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.net.data.ZenModeInfoDO;

import app.async.ErrorFactory;
import timing.ZenModeTimedLog;

import java.io.File;
import java.util.function.Function;

public final /* synthetic */ class MoveFileFunction implements Function {
    public final /* synthetic */ File target;
    public final /* synthetic */ ZenModeInfoDO info;
    public final /* synthetic */ long timestamp;

    public MoveFileFunction(File target, ZenModeInfoDO info, long timestamp) {
        this.target = target;
        this.info = info;
        this.timestamp = timestamp;
    }

    @Override
    public final Object apply(Object arg) {
        File file = (File) arg;
        File file2 = this.target;
        if (FileUtils.moveFile(file, file2)) {
            LogUtil2.debugLazy("ZenModeRepository", new ZenModeTimedLog(this.info, this.timestamp, 2));
            return file2;
        }
        // The message names the downloaded source file, not the target it failed to reach.
        throw ErrorFactory.create(0, "Unable to move " + file);
    }
}
