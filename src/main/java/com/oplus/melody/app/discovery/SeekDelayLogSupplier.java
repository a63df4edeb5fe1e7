/*
 * Builds a video-seek log line when get is called, reporting the seek value and the milliseconds
 * since startNanos; kind 0 uses the fadeOut wording and any other kind the fadeIn wording.
 */
package com.oplus.melody.app.discovery;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public final class SeekDelayLogSupplier implements Supplier {
    public final int kind;
    public final int seek;
    public final long startNanos;
    public SeekDelayLogSupplier(int seek ,int kind, long startNanos){
        this.kind = kind;
        this.seek = seek;
        this.startNanos = startNanos;
    }
    @Override
    public final Object get() {
        final long j = startNanos;
        final int i_1 = this.seek;
        int i = kind;
        switch (i) {
            case 0:
                // The delay is measured when get runs, not at construction; for example,
                // startNanos 1_000_000_000 and nanoTime 1_250_000_000 give 250.
                return "seekVideoWithAnimation fadeOut seek=" + i_1 + " delay=" + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - j);
            default:
                return "seekVideoWithAnimation fadeIn seek=" + i_1 + " delay=" + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - j);
        }
    }
}
