/*
 * Room access for personal_dress. Rows can be observed as LiveData and written through upsert,
 * which inserts first and updates the existing row when the insert adds nothing.
 */
package com.oplus.melody.model.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.oplus.melody.common.util.LogUtil2

@Dao
abstract class PersonalDressDao : BaseDao<PersonalDressEntity>() {
    @Query("SELECT * FROM personal_dress")
    abstract fun observeAll(): LiveData<List<PersonalDressEntity>>

    /**
     * Returns the insert result's size, which is 1 for this one-entity list, when a row was added.
     * Otherwise it returns the update's affected-row count, which is 0 if no row matches.
     */
    open fun upsert(entity: PersonalDressEntity): Int {
        val insertResult = insert(listOf(entity))
        // Mode 2 logs under the insertSource label.
        LogUtil2.debug(TAG, MessageSupplier(insertResult, 2))
        if (insertResult != null && insertResult.isNotEmpty() && insertResult[0] >= 0) {
            return insertResult.size
        }
        // Insert did not add a row, so update the existing one instead
        return update(entity)
    }

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun update(entity: PersonalDressEntity): Int

    @Delete
    abstract fun delete(entity: PersonalDressEntity): Int

    companion object {
        private const val TAG = "PersonalDressDao"
    }
}
