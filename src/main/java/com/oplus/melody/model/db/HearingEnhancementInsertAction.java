package com.oplus.melody.model.db;

import app.func.l_2;
import x1.a_2;

/**
 * Runs one step on entity: kind 0 goes through the dao's update adapter, any other kind through
 * its insert adapter, and that adapter's result is returned.
 */
public final class HearingEnhancementInsertAction implements l_2 {
    public final int kind;
    public final HearingEnhancementEntity entity;
    public final HearingEnhancementDao_Impl hearingDao;

    public HearingEnhancementInsertAction(HearingEnhancementDao_Impl hearingDao_Impl, HearingEnhancementEntity hearingEnhancementEntity, int kind) {
        this.kind = kind;
        this.hearingDao = hearingDao_Impl;
        this.entity = hearingEnhancementEntity;
    }

    @Override // ac.l_2
    public final Object invoke(Object obj) {
        int kind = this.kind;
        a_2 sQLiteDatabaseWrapper = (a_2) obj;
        switch (kind) {
            case 0:
                return this.hearingDao.updateAdapter.i(sQLiteDatabaseWrapper, this.entity);
            default:
                return this.hearingDao.insertAdapter.i(sQLiteDatabaseWrapper, this.entity);
        }
    }
}
