/*
 * Abstract contract for stored SpineHistoryEntity records; subclasses implement title updates,
 * paged queries and the latest record, and expose unread and total counts as LatestValueLiveData.
 */
package data.dao;

import app.events2.LatestValueLiveData;

import app.feature.BaseRepository;

import com.oplus.melody.model.db.SpineHistoryEntity;

import java.util.List;

public abstract class AbstractRecordDao extends BaseRepository {

    public static final int DEFAULT_ID = 0;


    public AbstractRecordDao() {
        super(-1);
    }

    public abstract void updateTitle(int id, String title);

    public abstract List<SpineHistoryEntity> queryPage(int page, int size);

    public abstract LatestValueLiveData<Integer> getUnreadCount();

    public abstract LatestValueLiveData<Integer> getTotalCount();

    public abstract SpineHistoryEntity findLatest();


}
