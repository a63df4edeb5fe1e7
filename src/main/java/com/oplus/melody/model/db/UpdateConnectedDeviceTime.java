package com.oplus.melody.model.db;

import app.func.l_2;
import x1.a_2;
import x1.c_2;

/**
 * Sets the time of the connected_device rows whose mac_address matches; parameter 1 is time, 2 the
 * address.
 */
public final class UpdateConnectedDeviceTime implements l_2 {
    public final long time;
    public final String macAddress;

    public UpdateConnectedDeviceTime(long time, String macAddress) {
        this.time = time;
        this.macAddress = macAddress;
    }

    @Override // ac.l_2
    public final Object invoke(Object obj) {
        a_2 sQLiteDatabaseWrapper = (a_2) obj;
        c_2 compileStatement = sQLiteDatabaseWrapper.r0("UPDATE connected_device SET time = ? WHERE mac_address = ?");
        try {
            compileStatement.f(1, this.time);
            String str = this.macAddress;
            if (str == null) {
                compileStatement.h(2);
            } else {
                compileStatement.F(2, str);
            }
            compileStatement.o0();
        } finally {
            compileStatement.close();
        }
        return null;
    }
}
