package app.migrate;

import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository2;

/**
 * Moves a hearing enhancement profile into storage off the calling thread; kind 1 saves (inserts
 * or updates) the profile, and its address's list is published again.
 */
public final class MigrationTask implements Runnable {
    public final HearingEnhancementEntity entity;
    public final int kind;

    public MigrationTask(HearingEnhancementEntity entity, int kind) {
        this.entity = entity;
        this.kind = kind;
    }

    @Override
    public void run() {
        HearingEnhancementRepository2.getInstance().saveEntity(this.entity);
    }
}
