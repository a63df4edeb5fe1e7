/*
 * Ignores its input, logs the fade-in delay since startNanos, then returns
 * ViewVisibilityUtils.animateAlpha applied to the stored items with 200.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.common.util.LogUtil2;

import java.util.List;
import java.util.function.Function;

import visibility.ViewVisibilityUtils;

public final class ResultFunction implements Function {
    public final int mode;
    public final long startNanos;
    public final List items;
    public ResultFunction(long startNanos, List items, int mode){
        this.mode = mode;
        this.startNanos = startNanos;
        this.items = items;
    }
    @Override
    public final Object apply(Object obj) {
        final long startNanos = this.startNanos;
        final int mode = this.mode;
        // mode becomes SeekDelayLogSupplier's seek value, and the literal 1 selects its fadeIn
        // wording.
        LogUtil2.debug("DiscoveryDialogActivity", new SeekDelayLogSupplier(mode, 1, startNanos));
        return ViewVisibilityUtils.animateAlpha(200, items);
    }
}
