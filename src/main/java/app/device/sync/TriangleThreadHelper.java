package app.device.sync;

import app.async.ThreadExecutor;

/**
 * Every runnable posted through this helper runs on the one TriangleThread handler. Undelayed
 * posts run in posting order.
 */
public final class TriangleThreadHelper {
    public final ThreadExecutor mThread = new ThreadExecutor("TriangleThread");

    public final void post2(Runnable runnable) {
        this.mThread.getHandler().post(runnable);
    }

    public final void postDelayed2(Runnable runnable, long delayMillis) {
        this.mThread.getHandler().postDelayed(runnable, delayMillis);
    }

    public static final class Holder {
        public static final TriangleThreadHelper instance = new TriangleThreadHelper();
    }

    /** The same single helper, for callers that ask through InstanceHolder. */
    public static final class InstanceHolder {
        public static final TriangleThreadHelper INSTANCE = Holder.instance;
    }
}
