/*
 * Room access for DataCollectEntity, with an upsert that only inserts and reports how many rows
 * were added.
 */
package com.oplus.melody.model.db

import androidx.room.Dao
import com.oplus.melody.common.util.LogUtil2

@Dao
abstract class DataCollectDao : BaseDao<DataCollectEntity>() {
    /**
     * Returns 1 when the one-entity insert added a row and 0 otherwise; an existing row is left
     * unchanged.
     */
    open fun upsert(entity: DataCollectEntity): Int {
        val insertResult = insert(listOf(entity))
        LogUtil2.debug(TAG, MessageSupplier(insertResult, 0))
        if (insertResult != null && insertResult.isNotEmpty() && insertResult[0] >= 0) {
            return insertResult.size
        }
        return 0
    }

    companion object {
        private const val TAG = "DataCollectDao"
    }
}
