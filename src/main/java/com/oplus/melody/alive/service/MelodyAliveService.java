package com.oplus.melody.alive.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;
import android.os.SystemClock;

import alive.AliveRunnable;

import app.async.MelodyThreads;
import app.commands.ComponentFactory;
import app.detail.RepositoryInitTask;
import app.firmware.upgrade.DispatchRunnable;

import com.oplus.melody.common.util.LogUtil2;

import feature.diagnosis.FeatureManager;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.concurrent.ForkJoinPool;

/**
 * The long-lived background service: it starts the feature modules, answers messenger requests of
 * the other processes and enters the foreground once Bluetooth is on.
 */
public class MelodyAliveService extends Service {
    /** 0 before the first create, 1 while created, 2 after destroy. */
    public static int sState;

    /** Starts and stops the feature modules. */
    public final FeatureManager manager = FeatureManager.Holder.INSTANCE;

    /** The messenger whose handler dispatches requests to the repositories. */
    private final Lazy<Object> messenger = LazyKt.lazy(new ComponentFactory(10));

    @Override
    public void onCreate() {
        super.onCreate();
        sState = 1;
        LogUtil2.debug("MelodyAliveService", "onCreate");
        // Stage protection and the feature modules are set up off the main thread.
        MelodyThreads.MainThread.serialQueue.execute(new AliveRunnable(getApplicationContext(), this));
        MelodyThreads.MainThread.executor.execute(new DispatchRunnable(20, this));
        // The repositories that the other processes reach through this service's messenger are
        // created up front.
        ForkJoinPool.commonPool().execute(new RepositoryInitTask(SystemClock.uptimeMillis(), "MelodyAliveService"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil2.debug("MelodyAliveService", "onBind");
        return ((Messenger) messenger.getValue()).getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        sState = 2;
        MelodyThreads.MainThread.serialQueue.execute(new AliveRunnable(this, getApplicationContext()));
        super.onDestroy();
    }
}
