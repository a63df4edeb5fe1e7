/*
 * Folds each entity of a newly observed list into the repository's entities map by uid, logging
 * the list before the merge and the map size after it.
 */
package com.oplus.melody.model.repository.hearingenhance;

import app.callbacks2.DataDescriptionSupplier;

import androidx.lifecycle.Observer;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.db.HearingEnhancementEntity;

import java.util.Iterator;
import java.util.List;

public final class HearingEnhancementListObserver implements Observer {

    public final HearingEnhancementRepository2 repository;

    public HearingEnhancementListObserver(HearingEnhancementRepository2 repository) {
        this.repository = repository;
    }

    @Override
    public final void onChanged(Object value) {
        List list = (List) value;
        HearingEnhancementRepository2 repository = this.repository;
        LogUtil2.log("HearingEnhancementRepository", new DataDescriptionSupplier(5, list));
        Iterator it = list.iterator();
        while (it.hasNext()) {
            HearingEnhancementEntity entity = (HearingEnhancementEntity) it.next();
            // compute hands the merger any entry already stored for the uid, so entities with the
            // same uid in one list are applied one after another in list order.
            repository.entities.compute(entity.getUid(), new EntityUidMerger(0, entity));
        }
        LogUtil2.log("HearingEnhancementRepository", new HearingEventLogSupplier(3, repository));
    }
}
