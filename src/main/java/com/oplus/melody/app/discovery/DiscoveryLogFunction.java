/*
 * Function used in future chains, with its behaviour chosen by kind. Kind 0 maps an item to its
 * MAC address. Every other kind logs the Throwable under a fixed tag and message and returns null,
 * which fits CompletableFuture.exceptionally.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Function;

public final class DiscoveryLogFunction implements Function {

    public final int kind;

    public DiscoveryLogFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        DiscoveryRecycleItemVO discoveryRecycleItemVO = null;
        switch (this.kind) {
            case 0: return ((DiscoveryRecycleItemVO) obj).getMacAddress();
            case 1: LogUtil2.error("DiscoveryViewState", "getAnimationTitleFuture", (Throwable) obj); break;
            case 2: LogUtil2.error("DiscoveryViewStateConnectedImpl", "onBindEarphone title", (Throwable) obj); break;
            case 3: LogUtil2.error("DiscoveryViewStateConnectingImpl", "onEnter", (Throwable) obj); break;
            // Kind 4 and any unknown kind are logged as the ready-state bind failure.
            default: LogUtil2.error("DiscoveryViewStateReadyImpl", "onBindEarphone", (Throwable) obj); break;
        }
        return discoveryRecycleItemVO;
    }

}
