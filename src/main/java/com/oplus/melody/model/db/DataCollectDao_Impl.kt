package com.oplus.melody.model.db

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking

/** DataCollectDao on MelodyDatabase. */
class DataCollectDao_Impl(private val db: RoomDatabase) : DataCollectDao() {
    @JvmField
    val insertAdapter = MelodyTables.dataCollect.insertAdapter("IGNORE")

    @JvmField
    val deleteAdapter = MelodyTables.dataCollect.deleteAdapter()

    override fun insert(values: List<DataCollectEntity>): LongArray =
        performBlocking(db, false, true) { insertAdapter.insertAndReturnIdsArray(it, values) }

    override fun delete(values: List<DataCollectEntity>): Int =
        performBlocking(db, false, true) { deleteAdapter.handleMultiple(it, values) }
}
