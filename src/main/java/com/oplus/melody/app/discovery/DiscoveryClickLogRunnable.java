/*
 * Writes one fixed debug log line for a close or cancel click, choosing the tag and text by kind.
 * Kinds 0 to 3 each have their own line; any other kind, such as 4, logs the close click under the
 * ready-state tag.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.common.util.LogUtil;

public final class DiscoveryClickLogRunnable implements Runnable {
    public final int kind;

    public DiscoveryClickLogRunnable(int kind) {
        this.kind = kind;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                LogUtil.debug("DiscoveryViewStateBindingImpl", "click closeBtn");
                return;
            case 1:
                LogUtil.debug("DiscoveryViewStateConnectedImpl", "click cancelBtn");
                return;
            case 2:
                LogUtil.debug("DiscoveryViewStateInitImpl", "onClick closeBtn");
                return;
            case 3:
                LogUtil.debug("DiscoveryViewStatePairingImpl", "click cancelBtn");
                return;
            // The default also catches negative kinds, not only those above 3.
            default:
                LogUtil.debug("DiscoveryViewStateReadyImpl", "onClick closeBtn");
                return;
        }
    }
}
