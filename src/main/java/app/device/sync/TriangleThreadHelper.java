package app.device.sync;

import app.async.ThreadExecutor;

/**
 * Every runnable posted through this helper runs on the one TriangleThread handler. Undelayed
 * posts run in posting order.
 */
public final class TriangleThreadHelper {
    public final ThreadExecutor mThread = new ThreadExecutor("TriangleThread");
    /** The thread whose handler runs the posted work; the same as mThread. */
    public final ThreadExecutor handlerHolder = mThread;

    public final void post2(Runnable runnable) {
        this.mThread.getHandler().post(runnable);
    }

    public final void postDelayed2(Runnable runnable, long delayMillis) {
        this.mThread.getHandler().postDelayed(runnable, delayMillis);
    }

    public static final class Holder {
        public static final TriangleThreadHelper instance = new TriangleThreadHelper();
    }

    /** The single helper, under the holder name callers read. */
    public static final class InstanceHolder {
        public static final TriangleThreadHelper instance = Holder.instance;
        public static final TriangleThreadHelper INSTANCE = Holder.instance;
    }
}
