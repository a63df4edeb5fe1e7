package com.oplus.melody.app.discovery;

import com.oplus.melody.common.util.LogUtil2;

import app.firmware.upgrade.CommandLogSupplier;

import java.util.function.BiConsumer;

public final class ErrorLogConsumer implements BiConsumer {
    public final int sessionId;
    public final int errorCode;
    public ErrorLogConsumer(int i, int i2){
        this.sessionId = i;
        this.errorCode = i2;
    }
    @Override
    public final void accept(Object obj, Object obj2) {
        // Only the throwable in the second argument is used; the first argument is ignored.
        Throwable th = (Throwable) obj2;
        final int i2 = this.sessionId;
        LogUtil2.error("DiscoveryDialogActivity", new CommandLogSupplier(i2, this.errorCode, 1), th);
    }
}
