/*
 * Builds a log message lazily: the constructor stores a number and a kind code, and get() chooses
 * the message format by kind only when the text is requested. Elapsed times are therefore measured
 * up to the moment get() runs.
 */
package com.oplus.melody.common.util;

import android.os.SystemClock;

import app.hearing2.SessionCallbacks;
import app.util.MultiModeHandler;

import java.util.function.Supplier;

public final class DeferredValueSupplier implements Supplier {
    public final int kind;
    public final long timestamp;

    public DeferredValueSupplier(long timestamp, int kind) {
        this.kind = kind;
        this.timestamp = timestamp;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        // Kinds 2, 3 and the default subtract timestamp from a clock; kind 2 uses uptimeMillis and
        // the others use wall time, so the stored value must come from the same clock. Kinds 4 and
        // 5 print timestamp as is, and kind 6 truncates it to int.
        switch (this.kind) {
            case 1:
                return ServiceUtils.buildLogMessage(this.timestamp);
            case 2:
                return "queryAllWhitelist time=" + (SystemClock.uptimeMillis() - this.timestamp);
            case 3:
                return "cleanSoundAudioCache deleteFile cost = " + (System.currentTimeMillis() - this.timestamp);
            case 4:
                return "onTick, lastTimer: " + this.timestamp;
            case 5:
                return "createDress totalTime:" + this.timestamp;
            case 6:
                return SessionCallbacks.concatWithInt((int) this.timestamp, "onVideoEndDelayed seekTo = ");
            default:
                return MultiModeHandler.appendLong(System.currentTimeMillis() - this.timestamp, "checkAcquireWakeLock cost:");
        }
    }
}
