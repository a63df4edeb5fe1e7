package com.oplus.melody.app.discovery;

import com.oplus.melody.common.util.LogUtil;

/** Records on the main thread that the popup was closed. Kind 3: from the connected state. */
public final class DiscoveryCloseEvent implements Runnable {
    public final int kind;

    public DiscoveryCloseEvent(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 3) {
            LogUtil.debug("DiscoveryViewStateConnectedImpl", "click closeBtn");
            return;
        }
        throw new IllegalArgumentException("kind " + kind);
    }
}
