package app.data;

import app.base.ValueHolder;

import com.oplus.melody.model.db.HearingEnhancementEntity;

import java.util.List;

/** The hearing enhancement entities held for one device; removals change the held list in place. */
public final class HearingState extends ValueHolder<List<HearingEnhancementEntity>> {
    public HearingState(List<HearingEnhancementEntity> entities) {
        super(entities);
    }
}
