package com.oplus.melody.app.discovery;

import com.oplus.melody.common.util.LogUtil2;

/**
 * An event of the earphone popup, posted to the main thread after the popup changed; kind 0: the
 * popup was dismissed because no earphone data came.
 */
public final class EarDeviceRepository implements Runnable {
    /** The mode of an event that carries no other mode. */
    public static final int DEFAULT_MODE = 0;

    public final int kind;

    public EarDeviceRepository(int kind) {
        this.kind = kind;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LogUtil2.info("DiscoveryDialogActivity", "popup event kind=" + this.kind + (this.kind == 0 ? ": dismissed without data" : ""));
    }
}
