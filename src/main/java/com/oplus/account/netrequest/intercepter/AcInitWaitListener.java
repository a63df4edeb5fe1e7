/*
 * RefreshListener that releases one waiting request thread: when an update ends, it removes itself
 * from the shared listener list and counts down the latch that thread is waiting on.
 */
package com.oplus.account.netrequest.intercepter;

import app.qualifier.AcLog;

import java.util.concurrent.CountDownLatch;

public final class AcInitWaitListener implements AcInitInterceptor.RefreshListener {

    public final CountDownLatch latch;

    public AcInitWaitListener(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void onFinished(boolean success) {
        AcLog.i(AcInitInterceptor.TAG, Thread.currentThread() + " other request, in callback to countdown:" + success);
        AcInitInterceptor.listeners.remove(this);
        latch.countDown();
    }

}
