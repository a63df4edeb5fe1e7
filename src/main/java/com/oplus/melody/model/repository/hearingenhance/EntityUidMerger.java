package com.oplus.melody.model.repository.hearingenhance;

import com.oplus.melody.model.db.HearingEnhancementEntity;

import java.util.function.BiFunction;

/**
 * Remapping function of the uid cache (kind 0): the stored entity replaces the cached one, but
 * keeps the cached hearing data when the stored one has none yet.
 */
public final class EntityUidMerger implements BiFunction {
    public final int kind;
    public final HearingEnhancementEntity entity;

    public EntityUidMerger(int kind, HearingEnhancementEntity entity) {
        this.kind = kind;
        this.entity = entity;
    }

    @Override
    public final Object apply(Object key, Object value) {
        HearingEnhancementEntity cached = (HearingEnhancementEntity) value;
        if (cached != null && entity.getData() == null && cached.getData() != null) {
            entity.setData(cached.getData());
        }
        return entity;
    }
}
