/*
 * Runs one batch step on a list of equipment entities over the connection passed to invoke. Kind 0
 * inserts them all through the dao's insert adapter and returns Unit; any other kind updates them
 * through its update adapter.
 */
package com.oplus.melody.model.db;

import app.func.OneArgFunction;
import androidx.sqlite.SQLiteConnection;

import java.util.List;

public final class MelodyEquipmentListAction implements OneArgFunction {
    public final int kind;
    public final MelodyEquipmentDao_Impl equipmentDao;
    public final List equipments;

    public MelodyEquipmentListAction(MelodyEquipmentDao_Impl melodyEquipmentDao_Impl, List list, int kind) {
        this.kind = kind;
        this.equipmentDao = melodyEquipmentDao_Impl;
        this.equipments = list;
    }

    @Override // app.func.OneArgFunction
    public final Object invoke(Object obj) {
        int kind = this.kind;
        SQLiteConnection sQLiteDatabaseWrapper = (SQLiteConnection) obj;
        switch (kind) {
            case 0:
                this.equipmentDao.insertAdapter.insert(sQLiteDatabaseWrapper, this.equipments);
                return kotlin.Unit.INSTANCE;
            default:
                // handleMultiple's result is passed back unchanged; for a Room update adapter that
                // is the count of rows changed.
                return this.equipmentDao.updateAdapter.handleMultiple(sQLiteDatabaseWrapper, this.equipments);
        }
    }
}
