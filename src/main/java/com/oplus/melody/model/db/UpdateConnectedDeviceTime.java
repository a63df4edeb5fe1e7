/*
 * Sets the stored time of each connected_device row whose mac_address matches, as a single
 * statement on the connection passed to invoke, and returns null.
 */
package com.oplus.melody.model.db;

import app.func.OneArgFunction;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

public final class UpdateConnectedDeviceTime implements OneArgFunction {
    public final long time;
    public final String macAddress;

    public UpdateConnectedDeviceTime(long time, String macAddress) {
        this.time = time;
        this.macAddress = macAddress;
    }

    @Override // app.func.OneArgFunction
    public final Object invoke(Object obj) {
        SQLiteConnection sQLiteDatabaseWrapper = (SQLiteConnection) obj;
        SQLiteStatement compileStatement = sQLiteDatabaseWrapper.prepare("UPDATE connected_device SET time = ? WHERE mac_address = ?");
        try {
            compileStatement.bindLong(1, this.time);
            String str = this.macAddress;
            // A null MAC binds NULL, and in SQL mac_address = NULL is never true, so no row
            // changes.
            if (str == null) {
                compileStatement.bindNull(2);
            } else {
                compileStatement.bindText(2, str);
            }
            compileStatement.step();
        } finally {
            compileStatement.close();
        }
        return null;
    }
}
