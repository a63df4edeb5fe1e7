/*
 * Builds a log message about an intent only when get is called, with kind choosing the format.
 * Kind 0 delegates to EarVolumeCustomView.describeStartCheckView, and any other kind writes the
 * intent's action after a fixed event prefix.
 */
package com.oplus.melody.diagnosis.manual.volumecheck;

import android.content.Intent;

import com.oplus.melody.mydevices.devicecard.noisereduction.NoiseReductionCommand;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

public final class VolumeIntentSupplier implements Supplier {
    public final int kind;
    /**
     * Must be non-null for the default kind, whose message reads its action.
     */
    public final Intent intent;

    public VolumeIntentSupplier(int kind, Intent intent) {
        this.kind = kind;
        this.intent = intent;
    }

    @Override
    public final Object get() {
        Intent intent = this.intent;
        switch (this.kind) {
            case 0:
                return EarVolumeCustomView.describeStartCheckView(intent);
            default:
                CompletableFuture<Void> commandFuture = NoiseReductionCommand.pendingCommand;
                // An intent with no action logs the text "null" after the prefix.
                return "m_event_start.onReceive " + intent.getAction();
        }
    }
}
