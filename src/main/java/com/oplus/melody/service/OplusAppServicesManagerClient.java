/*
 * Bound service that hands every client the same plain Binder, which carries no interface, and
 * logs binding and unbinding; onUnbind keeps the framework's default result.
 */
package com.oplus.melody.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.oplus.melody.common.util.LogUtil2;

public class OplusAppServicesManagerClient extends Service {
    private static final String TAG = "OplusAppServicesManagerClient";
    public final Binder binder = new Binder();

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        LogUtil2.v(TAG, "onBind");
        return this.binder;
    }

    @Override // android.app.Service
    public final boolean onUnbind(Intent intent) {
        LogUtil2.v(TAG, "onUnbind");
        return super.onUnbind(intent);
    }
}
