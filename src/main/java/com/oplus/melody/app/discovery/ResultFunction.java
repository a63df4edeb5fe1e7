package com.oplus.melody.app.discovery;

import com.oplus.melody.common.util.LogUtil2;

import java.util.List;
import java.util.function.Function;

import visibility.ViewVisibilityUtils;

public final class ResultFunction implements Function {
    public final int mode;
    public final long startNanos;
    public final List items;
    public ResultFunction(long j, List list, int i){
        this.mode = i;
        this.startNanos = j;
        this.items = list;
    }
    @Override
    public final Object apply(Object obj) {
        final long j = this.startNanos;
        final int i2 = this.mode;
        // Kind 1 selects the fadeIn log text; mode is logged in the seek position.
        LogUtil2.debug("DiscoveryDialogActivity", new SeekDelayLogSupplier(i2, 1, j));
        // The input value is ignored; 200 and the items go straight to animateAlpha.
        return ViewVisibilityUtils.animateAlpha(200, items);
    }
}
