package com.oplus.melody.model.db;

import app.func.l_2;
import x1.a_2;

import java.util.List;

/**
 * Passes the whole list in one call: kind 0 to the dao's insert adapter, any other kind to its
 * update adapter.
 */
public final class MelodyEquipmentListAction implements l_2 {
    public final int kind;
    public final MelodyEquipmentDao_Impl equipmentDao;
    public final List equipments;

    public MelodyEquipmentListAction(MelodyEquipmentDao_Impl melodyEquipmentDao_Impl, List list, int kind) {
        this.kind = kind;
        this.equipmentDao = melodyEquipmentDao_Impl;
        this.equipments = list;
    }

    @Override // ac.l_2
    public final Object invoke(Object obj) {
        int kind = this.kind;
        a_2 sQLiteDatabaseWrapper = (a_2) obj;
        switch (kind) {
            case 0:
                return this.equipmentDao.insertAdapter.m(sQLiteDatabaseWrapper, this.equipments);
            default:
                return this.equipmentDao.updateAdapter.j(sQLiteDatabaseWrapper, this.equipments);
        }
    }
}
