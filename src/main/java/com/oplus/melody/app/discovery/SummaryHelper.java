package com.oplus.melody.app.discovery;

import com.oplus.melody.common.util.LogUtil;

/** Records on the main thread how the connected popup was left. Kind 1: by its close button. */
public final class SummaryHelper implements Runnable {
    public final int kind;

    public SummaryHelper(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            LogUtil.debug("DiscoveryViewStateConnectedImpl", "onClick closeBtn");
            return;
        }
        throw new IllegalArgumentException("kind " + kind);
    }
}
