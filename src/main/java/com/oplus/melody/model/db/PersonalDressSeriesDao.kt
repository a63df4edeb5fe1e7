/*
 * Room access for personal_dress_series: observe all rows, delete one entity, and update a batch.
 */
package com.oplus.melody.model.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
abstract class PersonalDressSeriesDao : BaseDao<PersonalDressSeriesEntity>() {
    @Query("SELECT * FROM personal_dress_series")
    abstract fun observeAll(): LiveData<List<PersonalDressSeriesEntity>>

    @Delete
    abstract fun delete(entity: PersonalDressSeriesEntity): Int

    /**
     * Overrides BaseDao's update so Room generates it with REPLACE on conflict; returns the number
     * of rows changed.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract override fun update(entities: List<PersonalDressSeriesEntity>): Int
}
