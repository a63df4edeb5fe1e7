// Stand-in for the account SDK's ComputableLiveData (vendor sign-in SDK, not served): computes its value off the main thread when observed.
package com.platform.usercenter.basic.core.mvvm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ComputableLiveData<T> {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    private final AtomicBoolean invalid = new AtomicBoolean(true);
    private final MutableLiveData<T> liveData = new MutableLiveData<T>() {
        @Override
        protected void onActive() {
            EXECUTOR.execute(ComputableLiveData.this::refresh);
        }
    };

    private void refresh() {
        if (invalid.compareAndSet(true, false)) {
            liveData.postValue(compute());
        }
    }

    public LiveData<T> getLiveData() {
        return liveData;
    }

    /** Marks the value stale and computes it again. */
    public void invalidate() {
        invalid.set(true);
        if (liveData.hasActiveObservers()) {
            EXECUTOR.execute(this::refresh);
        }
    }

    protected abstract T compute();
}
