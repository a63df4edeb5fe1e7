// Stand-in for the account SDK's AcInnerCallbackWrapper (vendor sign-in SDK, not served): passes an
// answer on to the app's callback once.
package com.platform.usercenter.account.ams.apis;

import java.util.concurrent.atomic.AtomicBoolean;

public class AcInnerCallbackWrapper<T> {
    private final AcCallback<T> callback;
    private final AtomicBoolean delivered = new AtomicBoolean(false);

    public AcInnerCallbackWrapper(AcCallback<T> callback) {
        this.callback = callback;
    }

    /** Only the first answer reaches the callback. */
    @SuppressWarnings("unchecked")
    public void deliver(Object answer) {
        if (callback != null && delivered.compareAndSet(false, true)) {
            callback.call((T) answer);
        }
    }
}
