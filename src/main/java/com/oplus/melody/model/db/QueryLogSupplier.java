/*
 * Lazily builds log text: get() formats one of two messages, picked by which constructor set kind,
 * so the string is assembled only when the supplier is called.
 */
package com.oplus.melody.model.db;

import android.os.SystemClock;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

public final class QueryLogSupplier implements Supplier {
    /* Selects the message built by get(): 0 for the address query timing, 1 for the ignored whitelist refresh. */
    public final int kind;
    public final long time;
    public final String source;

    public QueryLogSupplier(long time, String source) {
        this.kind = 1;
        this.time = time;
        this.source = source;
    }

    /**
     * Parameter order alone selects kind 0; time should be an uptimeMillis start reading, e.g.
     * start 1000 read at 1250 logs timeMillis=250.
     */
    public QueryLogSupplier(String source, long time) {
        this.kind = 0;
        this.source = source;
        this.time = time;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.kind) {
            case 0:
                return "queryByAddress " + LogUtil2.mask(this.source) + " timeMillis=" + (SystemClock.uptimeMillis() - this.time);
            default:
                return "refreshWhitelist: IGNORE timeLeft=" + this.time + " from " + this.source;
        }
    }
}
