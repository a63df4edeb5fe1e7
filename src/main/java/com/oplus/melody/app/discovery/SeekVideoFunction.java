/*
 * Ignores its input, logs the fade-out delay since startNanos, then asks the activity to seek to
 * seekPosition with the flag true and returns seekTo's result.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Function;

public final class SeekVideoFunction implements Function {
    public final DiscoveryDialogActivity activity;
    public final int seekPosition;
    public final long startNanos;
    public SeekVideoFunction(DiscoveryDialogActivity activity, int seekPosition, long startNanos){
        this.activity = activity;
        this.seekPosition = seekPosition;
        this.startNanos = startNanos;
    }
    @Override
    public final Object apply(Object obj) {
        DiscoveryDialogActivity discoveryDialogActivity = activity;
        final long startNanos = this.startNanos;
        final int seekPosition = this.seekPosition;
        // Kind 0 selects SeekDelayLogSupplier's fadeOut wording; ResultFunction logs the matching
        // fadeIn with kind 1.
        LogUtil2.debug("DiscoveryDialogActivity", new SeekDelayLogSupplier(seekPosition, 0, startNanos));
        return discoveryDialogActivity.seekTo(seekPosition, true);
    }
}
