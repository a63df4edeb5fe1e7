/*
 * Supplies three Function steps chosen by kind: reloading a DiscoveryDialogActivity's state,
 * sending a device command for a String input, or animating a DiscoveryErrorState's retry button
 * and title.
 */
package com.oplus.melody.app.discovery;

import visibility.ViewVisibilityUtils;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class DispatchFunction implements Function {
    public final Object value;
    public final int kind;
    public DispatchFunction(int kind, Object value){
        this.kind = kind;
        this.value = value;
    }
    @Override
    public final Object apply(Object obj) {
        // Kind decides how value is cast: 0 expects DiscoveryDialogActivity, 1
        // DiscoveryTalbeRix, anything else DiscoveryErrorState; a mismatch throws
        // ClassCastException.
        switch (kind) {
            case 0:
                DiscoveryDialogActivity discoveryDialogActivity = (DiscoveryDialogActivity) value;
                return discoveryDialogActivity.reloadState();
            case 1:
                String str = (String) obj;
                // supplyAsync without an executor runs DeviceCommandTask on the common
                // ForkJoinPool; exceptionally turns a failure into a value through
                // DiscoveryStateFunction(2), so ResponseFunction also runs after a failure and
                // gets the device and the same string.
                return CompletableFuture.supplyAsync(new DeviceCommandTask(str, 5)).exceptionally(new DiscoveryStateFunction(2)).thenApply(new ResponseFunction((DiscoveryTalbeRix) value, str));
            default:
                DiscoveryErrorState errorState = (DiscoveryErrorState) value;
                return ViewVisibilityUtils.animateVisibility(0, 0, errorState.retryButton, errorState.titleView);
        }
    }
}
