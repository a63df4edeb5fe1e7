/*
 * Runs the spine_history_data table's SQL. Inserts go through a dedicated replacing adapter and
 * deletes through the table's adapter, both in a transaction. The two reads run read-only with no
 * transaction.
 */
package com.oplus.melody.model.db

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking

/** SpineHistoryDataDao on MelodyDatabase, with the SQL of its annotations. */
class SpineHistoryDataDao_Impl(private val db: RoomDatabase) : SpineHistoryDataDao() {
    private val table = MelodyTables.spineHistory

    /** INSERT OR REPLACE: a record read again from the device replaces the stored one. */
    @JvmField
    val spineHistoryDataAdapter = DeviceHistoryInsertAdapter(1)

    @JvmField
    val deleteAdapter = table.deleteAdapter()

    override fun insert(values: List<SpineHistoryEntity>): LongArray =
        performBlocking(db, false, true) { spineHistoryDataAdapter.insertAndReturnIdsArray(it, values) }

    override fun delete(values: List<SpineHistoryEntity>): Int =
        performBlocking(db, false, true) { deleteAdapter.handleMultiple(it, values) }

    override fun queryPage(offset: Int, limit: Int): List<SpineHistoryEntity>? =
        performBlocking(db, true, false) {
            // SQL order binds limit before offset; for example, offset 20 with limit 10 gives the
            // 21st to 30th newest records.
            table.query(it, "SELECT * FROM spine_history_data ORDER BY utc_time DESC LIMIT ? OFFSET ?", limit, offset)
        }

    override fun getLatest(): SpineHistoryEntity? =
        performBlocking(db, true, false) {
            // firstOrNull turns an empty table into null, so callers get null rather than an
            // exception.
            table.query(it, "SELECT * FROM spine_history_data ORDER BY utc_time DESC LIMIT 1").firstOrNull()
        }
}
