/*
 * Logs an error under the DiscoveryDialogActivity tag when accepted as a BiConsumer. It ignores
 * the result argument, casts the second argument to Throwable, and passes the stored session id
 * and error code to a CommandLogSupplier that builds the message.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.common.util.LogUtil2;

import app.firmware.upgrade.CommandLogSupplier;

import java.util.function.BiConsumer;

public final class ErrorLogConsumer implements BiConsumer {
    public final int sessionId;
    public final int errorCode;
    public ErrorLogConsumer(int sessionId, int errorCode){
        this.sessionId = sessionId;
        this.errorCode = errorCode;
    }
    @Override
    public final void accept(Object result, Object error) {
        Throwable th = (Throwable) error;
        LogUtil2.error("DiscoveryDialogActivity", new CommandLogSupplier(this.sessionId, this.errorCode, 1), th);
    }
}
