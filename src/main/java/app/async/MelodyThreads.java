package app.async;

import android.os.Handler;
import android.os.Looper;

import dispatch.MainHandlerExecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class MelodyThreads {

    /**
     * Each holder class builds its queues the first time that class is used, so unused groups
     * never create threads.
     */
    public static final class QueueNames {

        public static final ThreadExecutor bleBroadcast = createQueue("ble_broadcast");
        public static final ThreadExecutor btBroadcast = createQueue("bt_broadcast");
        public static final ThreadExecutor btSppGatt = createQueue("bt_spp_gatt");
        /** The queue on which the device interaction tells its listeners of state changes. */
        public static final ThreadExecutor worker = createQueue("worker");
    }

    public static final class MainThread {

        public static final Handler mainHandler = new Handler(Looper.getMainLooper());

        public static final MainHandlerExecutor mainExecutor = new MainHandlerExecutor(
                1, mainHandler);

        public static final ThreadExecutor serialQueue = createQueue("serial");
        public static final ThreadExecutor notifyQueue = createQueue("notify_data");

        // The same main-thread handler and executor, under the names other callers use.
        public static final Handler handler = mainHandler;
        public static final MainHandlerExecutor executor = mainExecutor;
        public static final Handler MAIN_HANDLER = mainHandler;
        public static final MainHandlerExecutor MAIN_EXECUTOR = mainExecutor;

        /** The handler of the serial worker queue, for work moved off the main thread. */
        public static final java.util.function.Supplier<Handler> workerHandler = () -> serialQueue.getHandler();
    }

    /**
     * The main-thread handler and the serial queue, as some callers reach them.
     */
    public static final class Holder {
        public static final Handler mainHandler = MainThread.mainHandler;
        public static final ThreadExecutor serialThread = MainThread.serialQueue;
    }

    /**
     * A serial background queue that also offers its handler for delayed posts.
     */
    public static final class Pool {
        public static final ThreadExecutor background = createQueue("background");
    }

    /** The same executors under the names the list adapters use. */
    public static final class ThreadPools {
        public static final Executor uiExecutor = MainThread.mainExecutor;
        public static final Executor backgroundExecutor = Pool.background;
    }

    /** The main-thread handler, under the name the detail page uses. */
    public static final class Main {
        public static final Handler HANDLER = MainThread.mainHandler;
    }

    /** The shared scheduler, for delayed work off the main thread. */
    public static final class Background {
        public static final java.util.concurrent.ScheduledExecutorService EXECUTOR = SchedulerHolder.scheduler;
    }

    /** The main-thread handler, as some callers reach it. */
    public static final class MainHandlerHolder {
        public static final Handler handler = MainThread.mainHandler;
        public static final Handler HANDLER = MainThread.mainHandler;
    }

    /**
     * The main-thread executor, and a background pool for work off the main thread, under the
     * names some callers use.
     */
    public static final class ExecutorHolder {
        public static final MainHandlerExecutor executor = MainThread.mainExecutor;
        public static final MainHandlerExecutor EXECUTOR = MainThread.mainExecutor;
        public static final MainHandlerExecutor mainExecutor = MainThread.mainExecutor;
        public static final MainHandlerExecutor MAIN_EXECUTOR = MainThread.mainExecutor;
        public static final java.util.concurrent.Executor backgroundExecutor = ForkJoinPool.commonPool();
    }

    public static final class SchedulerHolder {

        public static final class CleanupScheduledExecutor extends
                ScheduledThreadPoolExecutor implements AutoCloseable {

            public CleanupScheduledExecutor(int corePoolSize, ThreadFactory threadFactory) {
                super(corePoolSize, threadFactory);
            }

            @Override
            public final void close() {
                if ((java.util.concurrent.ExecutorService) this != ForkJoinPool.commonPool()) {
                    boolean terminated = isTerminated();
                    if (!terminated) {
                        shutdown();
                        boolean interrupted = false;
                        // Waits with no limit, one day per round, until every task has finished.
                        // The first interrupt escalates to shutdownNow and later ones are ignored.
                        while (!terminated) {
                            try {
                                terminated = awaitTermination(1L, TimeUnit.DAYS);
                            } catch (InterruptedException e) {
                                if (!interrupted) {
                                    shutdownNow();
                                    interrupted = true;
                                }
                            }
                        }
                        if (interrupted) {
                            // Restores the interrupt flag that was cleared while waiting, so
                            // callers can still see it.
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            }
        }

        static {
            CleanupScheduledExecutor cleanupScheduledExecutor =
                    new CleanupScheduledExecutor(2, new NamedThreadFactory());
            // Cancelled timeouts leave the queue at once instead of waiting until their due time,
            // so short-lived TimeoutFutures don't pile up.
            cleanupScheduledExecutor.setRemoveOnCancelPolicy(true);
            scheduler = cleanupScheduledExecutor;
        }

        public static final CleanupScheduledExecutor scheduler;
    }

    public static ThreadExecutor createQueue(String name) {
        // Every queue name gets a "melody_" prefix; for example, "serial" becomes "melody_serial".
        return new ThreadExecutor("melody_".concat(name));
    }

    public static ThreadExecutor btBroadcastQueue() {
        return QueueNames.btBroadcast;
    }

    /** The serial queue: tasks run one at a time, in posting order, off the main thread. */
    public static ThreadExecutor serialThread() {
        return MainThread.serialQueue;
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * On the main thread the runnable runs before this returns. From any other thread it is posted
     * and runs later.
     */
    public static void runOnMain(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            MainThread.mainHandler.post(runnable);
        }
    }

    /** Same as runOnMain. */
    public static void runOnMainThread(Runnable runnable) {
        runOnMain(runnable);
    }
}
