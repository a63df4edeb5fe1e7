package com.oplus.tingle.ipc;

import android.os.IBinder;

import base.Logger;

public final class MasterDeathRecipient implements IBinder.DeathRecipient {
    @Override // android.os.IBinder.DeathRecipient
    public final void binderDied() {
        MasterConnector.masterBinder = null;
        Logger.error("Slave", "sMaster binder died.");
    }
}
