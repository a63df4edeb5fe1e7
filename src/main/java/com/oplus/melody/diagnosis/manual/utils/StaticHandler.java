/*
 * Handler base that holds its target only through a WeakReference, so queued messages do not keep
 * the target alive. Every message goes to the two-argument handleMessage, which subclasses
 * override, along with the live target. Once the target has been collected, messages are logged
 * and dropped.
 */
package com.oplus.melody.diagnosis.manual.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.oplus.melody.common.util.LogUtil2;

import java.lang.ref.WeakReference;

public class StaticHandler<T> extends Handler {
    private static final String TAG = "StaticHandler";
    protected WeakReference<T> mRef;

    public StaticHandler(T target) {
        this.mRef = new WeakReference<>(target);
    }

    /**
     * Override point, called only with a non-null target; the default does nothing.
     */
    public void handleMessage(Message message, T target) {
    }

    @Override
    public void handleMessage(Message message) {
        T target = this.mRef.get();
        if (target == null) {
            LogUtil2.warn(TAG, "ref.get is null.");
        } else {
            handleMessage(message, target);
            // The superclass hook runs after the subclass logic and only when the target is still
            // alive.
            super.handleMessage(message);
        }
    }

    public StaticHandler(T target, Looper looper) {
        super(looper);
        this.mRef = new WeakReference<>(target);
    }
}
