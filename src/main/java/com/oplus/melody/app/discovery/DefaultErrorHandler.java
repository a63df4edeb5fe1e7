package com.oplus.melody.app.discovery;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Function;

/**
 * The failure step of the popup's asynchronous work: logs the throwable under the step's kind and
 * answers null, which suits exceptionally(). Kind 1: binding a list row's resource.
 */
public final class DefaultErrorHandler implements Function<Throwable, Void> {
    public final int kind;

    public DefaultErrorHandler(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.Function
    public final Void apply(Throwable throwable) {
        LogUtil2.error("DiscoveryRecycleAdapter", "onBindViewHolder kind=" + this.kind, throwable);
        return null;
    }
}
