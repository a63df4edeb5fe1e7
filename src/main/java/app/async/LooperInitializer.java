/*
 * Gives the Looper of an executor's thread, optionally wired so that each dispatched message line
 * is logged at verbose level under the given tag.
 */
package app.async;

import android.os.Looper;

import app.func.ZeroArgFunction;

import com.oplus.melody.common.util.LogUtil2;

public final class LooperInitializer implements ZeroArgFunction {
    public final ThreadExecutor executor;
    public final String tag;

    public LooperInitializer(ThreadExecutor threadExecutor, String str) {
        this.executor = threadExecutor;
        this.tag = str;
    }

    @Override
    public final Object invoke() {
        Looper looper = this.executor.thread.getLooper();
        if (LogUtil2.isVerboseEnabled()) {
            String str = this.tag;
            // Logging is attached only when verbose is enabled as invoke runs. Enabling it later
            // has no effect on this looper.
            looper.setMessageLogging(message -> LogUtil2.verbose(str, message));
        }
        return looper;
    }
}
