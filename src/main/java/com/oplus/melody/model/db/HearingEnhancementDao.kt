package com.oplus.melody.model.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

/** The saved hearing enhancement profiles (table hearing_enhancement). */
@Dao
abstract class HearingEnhancementDao : BaseDao<HearingEnhancementEntity>() {
    @Query("SELECT * FROM hearing_enhancement WHERE address = :address  ORDER BY name DESC, create_time DESC")
    abstract fun getByAddress(address: String?): List<HearingEnhancementEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(entities: List<HearingEnhancementEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertEntity(entity: HearingEnhancementEntity)

    @Update
    abstract fun update(entity: HearingEnhancementEntity): Int

    /** Rewrites the stored profile of the entity's id, or adds it when there is none. */
    @Transaction
    open fun upsert(entity: HearingEnhancementEntity) {
        if (update(entity) <= 0) {
            insertEntity(entity)
        }
    }
}
