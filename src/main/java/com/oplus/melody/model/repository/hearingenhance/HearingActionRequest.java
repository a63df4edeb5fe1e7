/*
 * Sends a hearing action to the Bluetooth service and hands back a future that times out after
 * five seconds. The address, action type, uid and scan data captured at construction become intent
 * extras, and each call to get sends a new message and returns a new future.
 */
package com.oplus.melody.model.repository.hearingenhance;

import android.content.Intent;

import android.app.Application;
import com.oplus.melody.common.util.AppContext;

import app.async.TimeoutFuture;
import app.bluetooth6.BtServiceHelper;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public final class HearingActionRequest implements Supplier {

    public final String address;
    public final int actionType;
    public final int uid;
    public final byte[] scanData;

    public HearingActionRequest(String address, int actionType, int uid, byte[] scanData) {
        this.address = address;
        this.actionType = actionType;
        this.uid = uid;
        this.scanData = scanData;
    }

    @Override
    public final Object get() {
        Application application = AppContext.application;
        Intent createServiceIntent = BtServiceHelper.createServiceIntent(1060, application);
        createServiceIntent.putExtra("param_address", this.address);
        createServiceIntent.putExtra("param_hearing_action_type", this.actionType);
        createServiceIntent.putExtra("param_hearing_uid", this.uid);
        createServiceIntent.putExtra("param_ear_scan_data", this.scanData);
        BtServiceHelper.sendServiceMessage(application, createServiceIntent);
        // The future is created only after the message has been sent, and is returned as a plain
        // Object because Supplier is used raw.
        return new TimeoutFuture<>(5L, TimeUnit.SECONDS);
    }
}
