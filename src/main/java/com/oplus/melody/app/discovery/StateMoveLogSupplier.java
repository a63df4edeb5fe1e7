/*
 * Holds the details of one state move and formats them as a single log line when get is called;
 * for example stateId 2, viewFlags 1, immediatelyExecute true and traceHashCode 42 give
 * "moveToState 2 viewFlags=1 immediatelyExecute:true traceHashCode:42".
 */
package com.oplus.melody.app.discovery;

import java.util.function.Supplier;

public final class StateMoveLogSupplier implements Supplier {
    public final boolean immediatelyExecute;
    public final int stateId;
    public final int traceHashCode;
    public final int viewFlags;

    public StateMoveLogSupplier(int stateId, int viewFlags, int traceHashCode, boolean immediatelyExecute) {
        this.stateId = stateId;
        this.viewFlags = viewFlags;
        this.immediatelyExecute = immediatelyExecute;
        this.traceHashCode = traceHashCode;
    }

    @Override // java.util.function.Supplier
    public Object get() {
        return "moveToState " + this.stateId + " viewFlags=" + this.viewFlags + " immediatelyExecute:" + this.immediatelyExecute + " traceHashCode:" + this.traceHashCode;
    }
}
