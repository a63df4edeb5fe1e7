/*
 * Runs the writes and the observed query of the personal_dress_series table. Inserts, single and
 * batch deletes, and batch updates each run inside a transaction through performBlocking, and
 * observeAll feeds LiveData from the invalidation tracker.
 */
package com.oplus.melody.model.db

import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking

/** PersonalDressSeriesDao on MelodyDatabase, with the SQL of its annotations. */
class PersonalDressSeriesDao_Impl(private val db: RoomDatabase) : PersonalDressSeriesDao() {
    private val table = MelodyTables.personalDressSeries

    @JvmField
    val insertAdapter = table.insertAdapter("IGNORE")

    @JvmField
    val deleteAdapter = table.deleteAdapter()

    @JvmField
    val updateAdapter = table.updateAdapter("REPLACE")

    override fun insert(values: List<PersonalDressSeriesEntity>): LongArray =
        performBlocking(db, false, true) { insertAdapter.insertAndReturnIdsArray(it, values) }

    override fun delete(values: List<PersonalDressSeriesEntity>): Int =
        performBlocking(db, false, true) { deleteAdapter.handleMultiple(it, values) }

    /**
     * Re-queried each time Room reports personal_dress_series changed, so observers see every
     * committed insert, delete or update.
     */
    override fun observeAll(): LiveData<List<PersonalDressSeriesEntity>> =
        db.invalidationTracker.createLiveData(arrayOf(table.name), false) {
            table.query(it, "SELECT * FROM personal_dress_series")
        }

    override fun delete(entity: PersonalDressSeriesEntity): Int =
        performBlocking(db, false, true) { deleteAdapter.handle(it, entity) }

    /**
     * handleMultiple gives the sum of rows changed across the list, so 0 means no entity matched a
     * stored row.
     */
    override fun update(entities: List<PersonalDressSeriesEntity>): Int =
        performBlocking(db, false, true) { updateAdapter.handleMultiple(it, entities) }
}
