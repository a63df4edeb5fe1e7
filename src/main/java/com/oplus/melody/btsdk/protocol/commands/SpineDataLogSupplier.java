/*
 * Turns a Pair into a spine-related log line on demand and logs only pair.second. Kind 0 labels it
 * as a calibration result; every other kind labels it as a cervical reminder event.
 */
package com.oplus.melody.btsdk.protocol.commands;

import android.util.Pair;

import java.util.function.Supplier;

/**
 * Lazily builds a log message for received spine data.
 */
public final class SpineDataLogSupplier implements Supplier {
    public final int kind;
    public final Pair pair;

    /**
     * The pair is the first argument and the kind the second. A null pair makes get() throw when
     * it reads second.
     */
    public SpineDataLogSupplier(Pair pair, int kind) {
        this.kind = kind;
        this.pair = pair;
    }

    @Override
    public final Object get() {
        String message;
        switch (this.kind) {
            case 0:
                Pair pair = this.pair;
                message = "onReceiveSpineRelatedData MSG_RECEIVE_SPINE_CALIBRATION_RESULT: " + pair.second;
                return message;
            default:
                Pair pair2 = this.pair;
                message = "onReceiveSpineRelatedData MSG_RECEIVE_SPINE_CERVICAL_REMIND_EVENT " + pair2.second;
                return message;
        }
    }
}
