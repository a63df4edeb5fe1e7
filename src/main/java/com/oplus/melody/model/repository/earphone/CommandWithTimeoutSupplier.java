/*
 * Sends one feature-status command for the stored address when get() is called, then returns a new
 * future set to time out after five seconds. The four constructor values are stored unchanged and
 * passed to BtServiceHelper.sendFeatureStatus on every call, so calling get() twice sends the
 * command twice.
 */
package com.oplus.melody.model.repository.earphone;

import android.app.Application;
import com.oplus.melody.common.util.AppContext;
import app.async.TimeoutFuture;
import app.bluetooth6.BtServiceHelper;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public final class CommandWithTimeoutSupplier implements Supplier {

    public final String address;

    public final int type;

    public final boolean enabled;

    public final boolean immediate;

    public CommandWithTimeoutSupplier(String address, boolean enabled, int type, boolean immediate) {
        this.address = address;
        this.type = type;
        this.enabled = enabled;
        this.immediate = immediate;
    }

    @Override
    public final Object get() {
        Application application = AppContext.application;
        boolean enabled = this.enabled;
        boolean immediate = this.immediate;
        BtServiceHelper.sendFeatureStatus(application, this.address, type, enabled, immediate);
        return new TimeoutFuture<>(5L, TimeUnit.SECONDS);
    }
}
