/*
 * Room access for the carousel_dress table. Rows can be observed as LiveData, looked up or deleted
 * by id alone or by id with pairedProductId, and written through upsert, which tries BaseDao's
 * insert first and falls back to update when no row was added.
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
abstract class CarouselDressDao : BaseDao<CarouselDressEntity>() {
    @Query("SELECT * FROM carousel_dress")
    abstract fun observeAll(): LiveData<List<CarouselDressEntity>>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM carousel_dress WHERE id = :id")
    abstract fun getDressById(id: Int): CarouselDressEntity?

    @Query("SELECT * FROM carousel_dress WHERE id = :id AND pairedProductId = :pid")
    abstract fun getDressesByIdAndPid(id: Int, pid: String): MutableList<CarouselDressEntity>?

    @Query("DELETE FROM carousel_dress WHERE id = :id AND pairedProductId = :pid")
    abstract fun deleteByIdAndPid(id: Int, pid: String): Int

    /**
     * Returns the new row id when the insert adds a row, otherwise the update's affected-row count
     * widened to Long. For example, an insert result of [7] returns 7, while [-1] runs update and
     * returns 1 or 0.
     */
    open fun upsert(entity: CarouselDressEntity): Long {
        val insertResult = insert(listOf(entity))
        LogUtil2.debug(TAG, MessageSupplier(insertResult, 0))
        // A null, empty or negative first id counts as no row added.
        if (insertResult != null && insertResult.isNotEmpty() && insertResult[0] >= 0) {
            return insertResult[0]
        }
        // Insert did not add a row, so update the existing one instead
        return update(entity).toLong()
    }

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun update(entity: CarouselDressEntity): Int

    @Delete
    abstract fun delete(entity: CarouselDressEntity): Int

    companion object {
        private const val TAG = "CarouselDressDao"
    }
}
