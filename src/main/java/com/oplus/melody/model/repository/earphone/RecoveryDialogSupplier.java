/*
 * Each get() sends the Bluetooth service an intent with code 1037 that carries the device address
 * and the recovery time. It then returns a new TimeoutFuture set to five seconds.
 */
package com.oplus.melody.model.repository.earphone;

import android.content.Intent;

import app.async.TimeoutFuture;

import app.bluetooth6.BtServiceHelper;

import android.app.Application;
import com.oplus.melody.common.util.AppContext;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public final class RecoveryDialogSupplier implements Supplier {
    public final String address;
    public final byte recoveryTime;

    public RecoveryDialogSupplier(String address, byte recoveryTime) {
        this.address = address;
        this.recoveryTime = recoveryTime;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        Application melodyApplication = AppContext.application;
        Intent createServiceIntent = BtServiceHelper.createServiceIntent(1037, melodyApplication);
        createServiceIntent.putExtra("param_address", this.address);
        // The byte is widened to int, so the extra is stored as an int. The sign is kept: a byte
        // of -1 is stored as -1.
        createServiceIntent.putExtra("dialog_recovery_time", (int) this.recoveryTime);
        BtServiceHelper.sendServiceMessage(melodyApplication, createServiceIntent);
        // A new future is created on every call. Nothing in this method links it to the message
        // sent above.
        return new TimeoutFuture<>(5L, TimeUnit.SECONDS);
    }
}
