// Stand-in for the health RPC SDK's service connection (vendor SDK, not served): binds the health
// app's message service on demand and unbinds it when releaseTask runs, releaseTime ms after the
// last use.
package com.heytap.health.rpc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

public final class RpcServiceConnection implements ServiceConnection {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public final Context context;
    public final Intent intent;
    public final RpcStubFactory factory;
    public int releaseTime;
    public volatile j service;
    private boolean bound;

    public final Runnable releaseTask = this::release;

    public RpcServiceConnection(Context context, Intent intent, RpcStubFactory factory) {
        this.context = context;
        this.intent = intent;
        this.factory = factory;
    }

    /** Binds the service if not bound yet; false when the health app is not there. */
    public synchronized boolean bind() {
        if (!bound) {
            bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        }
        handler.removeCallbacks(releaseTask);
        handler.postDelayed(releaseTask, releaseTime);
        return bound;
    }

    public synchronized void release() {
        if (bound) {
            context.unbindService(this);
            bound = false;
        }
        service = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = factory.create(binder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
