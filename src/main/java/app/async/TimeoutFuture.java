/*
 * A CompletableFuture that schedules a timeout task on the shared MelodyThreads scheduler as soon
 * as it is built. Completing, failing or cancelling it cancels that task first. The other
 * constructors also link the future to another future, with a default wait of five seconds.
 */
package app.async;

import com.oplus.melody.diagnosis.manual.lightcheck.DiagnosisCallbackConsumer;

import dispatch.TimeoutTask;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class TimeoutFuture<T> extends CompletableFuture<T> {
    public final ScheduledFuture<?> timeoutTask;

    public TimeoutFuture(long j, TimeUnit timeUnit) {
        TimeoutTask timeoutTask = new TimeoutTask(this, timeUnit, j, 1);
        // The delay is the same j and unit given to the TimeoutTask, for example 5 and SECONDS.
        this.timeoutTask = MelodyThreads.SchedulerHolder.scheduler.schedule(timeoutTask, j, timeUnit);
    }

    public TimeoutFuture(CompletableFuture<T> future, long j, TimeUnit timeUnit) {
        this(j, timeUnit);
        // The callback is registered after the timer is scheduled, so a source future that is
        // already done triggers it at once.
        future.whenComplete(new DiagnosisCallbackConsumer(19, this));
    }

    public TimeoutFuture(CompletableFuture<T> future) {
        this(future, 5, TimeUnit.SECONDS);
    }

    /**
     * Returns a plain CompletableFuture with no timer, already failed with error.
     */
    public static CompletableFuture failedFuture(Throwable error) {
        CompletableFuture completableFuture = new CompletableFuture();
        // The given error becomes the failure cause of the returned future.
        completableFuture.completeExceptionally(error);
        return completableFuture;
    }

    @Override
    public final boolean cancel(boolean mayInterrupt) {
        this.timeoutTask.cancel(mayInterrupt);
        return super.cancel(mayInterrupt);
    }

    @Override
    public final boolean complete(T value) {
        // The timer is cancelled even when this future is already done and super.complete returns
        // false.
        this.timeoutTask.cancel(true);
        return super.complete(value);
    }

    @Override
    public final boolean completeExceptionally(Throwable th) {
        this.timeoutTask.cancel(true);
        return super.completeExceptionally(th);
    }
}
