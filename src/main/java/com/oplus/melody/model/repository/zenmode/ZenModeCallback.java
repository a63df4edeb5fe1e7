package com.oplus.melody.model.repository.zenmode;

import android.os.Handler;

import androidx.media3.session.MessengerMessageCallback;

/**
 * ZenMode callback
 */
public abstract class ZenModeCallback {
    /**
     * Every event defaults to a no-op, so subclasses override only what they handle.
     */
    public void onSelected(String zenModeId){}
    public void onStateChanged(int state){}

    public void onModeChanged(int mode, String zenModeId){}
    public void onNameChanged(String zenModeId){}
    public void onDetailChanged(int mode, String zenModeId, String status){}
    public void onStatusChanged(String zenModeId, String status){}
    public void onResult(int code, String message){}

    /**
     * Wraps the given callback as a {@link Handler.Callback}; a null callback gets a default one.
     *
     * @param zenModeCallback argument
     * @return callback
     */
    public static Handler.Callback toHandlerCallback(ZenModeCallback zenModeCallback) {
        // A null argument still yields a non-null Handler.Callback, so callers need no null check.
        Handler.Callback callback = zenModeCallback == null ? new ZenModeMessageCallback(0)
                : new MessengerMessageCallback(1, zenModeCallback);
        return callback;
    }
}
