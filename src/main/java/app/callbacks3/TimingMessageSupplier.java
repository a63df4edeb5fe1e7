/*
 * Builds timing log messages from one captured long, whose meaning depends on kind. Kinds 0 and 3
 * treat it as a System.nanoTime start, and kinds 1, 6 and 7 treat it as a System.currentTimeMillis
 * start. The other kinds print it unchanged. Elapsed times are measured when get() runs, not when
 * the supplier is created.
 */
package app.callbacks3;

import app.util.MultiModeHandler;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public final class TimingMessageSupplier implements Supplier {
    public final int kind;
    public final long startTime;

    public TimingMessageSupplier(long startTime, int kind) {
        this.kind = kind;
        this.startTime = startTime;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        long startTime = this.startTime;
        switch (this.kind) {
            case 0:
                // For example, a start 5,000,000 ns before get() prints "initModel, time: 5".
                // toMillis truncates, so 1,999,999 ns prints 1.
                return "initModel, time: " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);
            case 1:
                return MultiModeHandler.appendLong(System.currentTimeMillis() - startTime, "onCreate init DcsTrackAdapter, timer =");
            case 2:
                return "setCurrentEarphone end timeMillis=" + startTime;
            case 3:
                return "seekToAsync success time=" + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);
            case 4:
                return "showProgressNotification delay 10105 delayMillis=" + startTime;
            case 5:
                return "createTimer:" + startTime;
            case 6:
                return "drawDetectionLine, cost time: " + (System.currentTimeMillis() - startTime);
            case 7:
                return MultiModeHandler.appendLong(System.currentTimeMillis() - startTime, "unbindService doUnbind cost:");
            default:
                return "onLowPriorityHandheldChanged deltaTime = " + startTime;
        }
    }
}
