/*
 * Implements DataCollectDao on Room. upsert wraps the inherited DataCollectDao.upsert in one write
 * transaction, going through the static writeEntity and the private upsertInTransaction.
 */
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

    /** upsert runs as one transaction. */
    override fun upsert(entity: DataCollectEntity): Int =
        performBlocking(db, false, true) { writeEntity(this, entity) as Int }

    /**
     * super is required here: calling upsert instead would loop back into the override above.
     */
    private fun upsertInTransaction(entity: DataCollectEntity): Any? = super.upsert(entity)

    companion object {
        /** The body of upsert, inside its transaction. */
        @JvmStatic
        fun writeEntity(dao: DataCollectDao_Impl, entity: DataCollectEntity): Any? = dao.upsertInTransaction(entity)
    }
}
