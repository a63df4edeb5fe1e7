package com.oplus.melody.model.db

import androidx.room.Dao
import androidx.room.Query

@Dao
abstract class SpineHistoryDataDao : BaseDao<SpineHistoryEntity>() {
    /** The records from newest to oldest, limit of them after skipping offset. */
    @Query("SELECT * FROM spine_history_data ORDER BY utc_time DESC LIMIT :limit OFFSET :offset")
    abstract fun queryPage(offset: Int, limit: Int): List<SpineHistoryEntity>?

    /** The newest record, or null while there is none. */
    @Query("SELECT * FROM spine_history_data ORDER BY utc_time DESC LIMIT 1")
    abstract fun getLatest(): SpineHistoryEntity?
}
