/*
 * Logs how long the background settings load in MelodyModelManager took, measured from a start
 * time taken before the load began, and passes any failure to the log call.
 */
package app.model;

import android.content.SharedPreferences;
import android.os.SystemClock;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.BiConsumer;

public final class SettingsLoadTimingConsumer implements BiConsumer {
    /**
     * Taken from SystemClock.uptimeMillis, so it is comparable only with that clock.
     */
    public final long startTimeMillis;

    public SettingsLoadTimingConsumer(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    @Override
    public final void accept(Object result, Object error) {
        // Cast but not used; only the elapsed time and error are logged.
        SharedPreferences preferences = (SharedPreferences) result;
        // On success whenComplete passes a null error, so the same line is written in both cases,
        // with the exception attached only when the load failed.
        LogUtil2.log(5, "MelodyModelManager", "<init> settings timeMillis=" + (SystemClock.uptimeMillis() - this.startTimeMillis), (Throwable) error);
    }
}
