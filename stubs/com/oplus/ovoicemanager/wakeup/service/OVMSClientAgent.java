// Stand-in for the voice wake-up service client (vendor voice manager SDK, not served): holds the
// link to the wake-up service. No such service exists here, so the link is never made and the
// client stays unbound.
package com.oplus.ovoicemanager.wakeup.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class OVMSClientAgent {
    public final OplusVoiceWakeupManager manager = new OplusVoiceWakeupManager();

    /** Bound while the manager holds the service's interface. */
    public boolean isBound() {
        return manager.wakeupManager != null;
    }

    /** The wake-up service's binder while the system holds the link. */
    public IBinder binder;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    };

    /**
     * Asks the system for the link to the wake-up service; false when there is no such service.
     * The service's own interface is not known here, so the client stays unbound either way.
     */
    public boolean a(Context context) {
        Intent intent = new Intent("com.oplus.ovoicemanager.wakeup.BIND").setPackage("com.oplus.ovoicemanager.wakeup");
        try {
            return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            return false;
        }
    }

    /** Unbinds: drops the service's interface. */
    public void b() {
        manager.wakeupManager = null;
    }

    /** The session handed to the service: the listener that drives hotword recording. */
    public static class SessionListener {
        public HotwordRecordingListener listener;
    }
}
