/*
 * Replaces the future held so far with a new one from the supplier, first cancelling the old
 * future if it is still pending.
 */
package com.oplus.melody.model.repository.hearingenhance;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.SwitchSupplier;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;

public final class FutureCancelFunction implements BiFunction {

    public final SwitchSupplier supplier;

    public FutureCancelFunction(SwitchSupplier supplier) {
        this.supplier = supplier;
    }

    @Override
    public final Object apply(Object key, Object value) {
        CompletableFuture completableFuture = (CompletableFuture) value;
        String tag = "HearingEnhancementRepository";
        // The key is not read. A null or already finished old future is left alone, while a
        // pending one is logged and cancelled with cancel(true) before the supplier runs.
        if (completableFuture != null) {
            if (!completableFuture.isDone()) {
                LogUtil2.log(tag, "switchProcessHearingDetectionParams compute old future.cancel!");
                completableFuture.cancel(true);
            }
        }
        return (CompletableFuture) this.supplier.get();
    }

}
