package com.oplus.melody.app.discovery;

import com.oplus.melody.common.util.LogUtil;

/**
 * Records a popup event on the main thread. Kind 0: the list of earphones ran empty. Kind 2: the
 * user cancelled while connecting.
 */
public final class DiscoveryEvent implements Runnable {
    public final int kind;

    public DiscoveryEvent(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                LogUtil.debug("DiscoveryDialogActivity", "onDiscoveryEmpty dismiss");
                return;
            case 2:
                LogUtil.debug("DiscoveryViewStateConnectingImpl", "click cancelBtn");
                return;
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
