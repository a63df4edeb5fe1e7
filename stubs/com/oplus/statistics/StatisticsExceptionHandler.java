// Stand-in for the statistics SDK's StatisticsExceptionHandler (vendor SDK, not served): logs an uncaught exception, then hands it on.
package com.oplus.statistics;

import android.content.Context;
import android.util.Log;

public class StatisticsExceptionHandler implements Thread.UncaughtExceptionHandler {
    /** The application context. */
    public Context a;
    /** The handler that was in place before this one. */
    public Thread.UncaughtExceptionHandler b;

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("StatisticsException", "uncaught exception in " + thread.getName(), throwable);
        if (b != null && b != this) {
            b.uncaughtException(thread, throwable);
        }
    }
}
