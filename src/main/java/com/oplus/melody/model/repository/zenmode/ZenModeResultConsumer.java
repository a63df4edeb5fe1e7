/*
 * Delivers one fixed result code and message to the ZenModeCallback it is applied to. It first
 * logs lazily at debug level, using the repository listener and the code.
 */
package com.oplus.melody.model.repository.zenmode;

import com.oplus.melody.common.util.LogUtil2;

import listener.ListenerCodeLog;

import java.util.function.Consumer;

public final /* synthetic */ class ZenModeResultConsumer implements Consumer {
    public final /* synthetic */ ZenModeRepository2.ZenModeRepositoryListener listener;
    public final /* synthetic */ int code;
    public final /* synthetic */ String message;

    public ZenModeResultConsumer(ZenModeRepository2.ZenModeRepositoryListener listener, int code, String message) {
        this.listener = listener;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void accept(Object arg) {
        ZenModeCallback zenModeCallback = (ZenModeCallback) arg;
        ZenModeRepository2.ZenModeRepositoryListener zenModeRepositoryListener = this.listener;
        // Throws NullPointerException if the listener is null, before logging or calling back.
        zenModeRepositoryListener.getClass();
        LogUtil2.debugLazy("ZenModeRepository", new ListenerCodeLog(zenModeRepositoryListener, this.code, 9));
        // The callback runs after the log entry is queued, so the result is logged even if
        // onResult throws.
        zenModeCallback.onResult(this.code, this.message);
    }
}
