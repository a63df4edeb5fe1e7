/*
 * Supplies either a started ear-data request or a log message, chosen by caseId; value and items
 * mean different things in each case.
 */
package com.oplus.melody.model.repository.hearingenhance;

import android.content.Intent;

import app.async.TimeoutFuture;
import app.bluetooth6.BtServiceHelper;

import android.app.Application;
import com.oplus.melody.common.util.AppContext;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public final class DetectEarphoneSupplier implements Supplier {

    public final int caseId;
    public final String value;
    public final ArrayList items;

    public DetectEarphoneSupplier(int caseId, String value, ArrayList items) {
        this.caseId = caseId;
        this.value = value;
        this.items = items;
    }

    @Override
    public final Object get() {
        switch (this.caseId) {
            // Sends the Bluetooth service an intent that carries the address from value and the
            // items converted by AppContext.toParcelableList. It then returns a new TimeoutFuture
            // constructed with 5 seconds.
            case 0:
                Application application = AppContext.application;
                Intent createServiceIntent = BtServiceHelper.createServiceIntent(1032, application);
                createServiceIntent.putExtra("param_address", this.value);
                createServiceIntent.putParcelableArrayListExtra("param_ear_restore_data_list", AppContext.toParcelableList(this.items));
                BtServiceHelper.sendServiceMessage(application, createServiceIntent);
                return new TimeoutFuture<>(5L, TimeUnit.SECONDS);
            default:
                // Here value is an ear type and items a list of diagnosis ids, and both are only
                // joined into text.
                return "detectEarphone start, earType: " + this.value + ", diagnosisIds: " + this.items;
        }
    }

}
