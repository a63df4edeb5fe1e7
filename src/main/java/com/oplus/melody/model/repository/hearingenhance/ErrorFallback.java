package com.oplus.melody.model.repository.hearingenhance;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Function;

/**
 * The failure branch of a repository request (exceptionally), as FallbackFunction is for the
 * device sync: the error is logged and the request gives no data, so its callers keep what they
 * had. Kind 5: the zen mode list request.
 */
public final class ErrorFallback implements Function<Throwable, Object> {
    public final int kind;

    public ErrorFallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Throwable error) {
        switch (this.kind) {
            case 5:
                LogUtil2.error("ZenModeRepository", "requestZenModeList failed", error);
                return null;
            default:
                throw new IllegalArgumentException("ErrorFallback kind " + this.kind);
        }
    }
}
