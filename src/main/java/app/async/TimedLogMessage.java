/*
 * Lazily formats timing log lines: kind 0 prints the raw startTime, and any other kind prints the
 * uptime milliseconds elapsed since startTime.
 */
package app.async;

import android.os.SystemClock;

import java.util.function.Supplier;

public final class TimedLogMessage implements Supplier {

    public final int kind;

    public final long startTime;

    public final int value;

    public TimedLogMessage(int value, int kind, long startTime) {
        this.kind = kind;
        this.value = value;
        this.startTime = startTime;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                StringBuilder queryBuilder = new StringBuilder("query ");
                queryBuilder.append(this.value);
                queryBuilder.append(" time=");
                queryBuilder.append(this.startTime);
                return queryBuilder.toString();
            default:
                StringBuilder replyBuilder = new StringBuilder("reply ");
                replyBuilder.append(this.value);
                replyBuilder.append(" END time=");
                // Elapsed time is taken when get runs, so it includes any delay before logging;
                // e.g. startTime 1000 and a call at 1250 give "reply 7 END time=250" for value 7.
                replyBuilder.append(SystemClock.uptimeMillis() - this.startTime);
                return replyBuilder.toString();
        }
    }
}
