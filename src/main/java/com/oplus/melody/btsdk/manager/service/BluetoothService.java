package com.oplus.melody.btsdk.manager.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import app.device2.BtLog;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;

/**
 * The headset SDK's started service: each start intent (made by BtServiceHelper.createServiceIntent)
 * carries a "param_id" and its "param_*" extras, and is handed to the core service.
 */
public final class BluetoothService extends Service {
    public static final String TAG = "BluetoothService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int paramId = intent.getIntExtra("param_id", 0);
            Bundle extras = intent.getExtras();
            BtLog.logInfo(TAG, "onStartCommand paramId=" + paramId);
            HeadsetCoreService.InstanceHolder.INSTANCE.handleServiceRequest(paramId, extras != null ? extras : new Bundle());
        }
        return START_NOT_STICKY;
    }
}
