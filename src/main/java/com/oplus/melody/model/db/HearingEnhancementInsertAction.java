package com.oplus.melody.model.db;

import app.func.OneArgFunction;
import androidx.sqlite.SQLiteConnection;

/**
 * Runs one step on entity: kind 0 goes through the dao's update adapter, any other kind through
 * its insert adapter; the update's row count is returned, the insert gives Unit.
 */
public final class HearingEnhancementInsertAction implements OneArgFunction {
    public final int kind;
    public final HearingEnhancementEntity entity;
    public final HearingEnhancementDao_Impl hearingDao;

    public HearingEnhancementInsertAction(HearingEnhancementDao_Impl hearingDao_Impl, HearingEnhancementEntity hearingEnhancementEntity, int kind) {
        this.kind = kind;
        this.hearingDao = hearingDao_Impl;
        this.entity = hearingEnhancementEntity;
    }

    @Override // app.func.OneArgFunction
    public final Object invoke(Object obj) {
        int kind = this.kind;
        SQLiteConnection sQLiteDatabaseWrapper = (SQLiteConnection) obj;
        switch (kind) {
            case 0:
                return this.hearingDao.updateAdapter.handle(sQLiteDatabaseWrapper, this.entity);
            default:
                this.hearingDao.insertAdapter.insert(sQLiteDatabaseWrapper, this.entity);
                return kotlin.Unit.INSTANCE;
        }
    }
}
