/*
 * Clears the shared master binder when the remote process dies, so the next getService call
 * reconnects.
 */
package com.oplus.tingle.ipc;

import android.os.IBinder;

import com.oplus.melody.common.util.LogUtil;

public final class MasterDeathRecipient implements IBinder.DeathRecipient {
    @Override // android.os.IBinder.DeathRecipient
    public final void binderDied() {
        MasterConnector.masterBinder = null;
        LogUtil.error("Slave", "sMaster binder died.");
    }
}
