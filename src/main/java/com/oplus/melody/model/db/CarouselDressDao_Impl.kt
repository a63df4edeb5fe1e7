/*
 * Serves the carousel_dress rows through Room. Writes run through performBlocking as non-read-only
 * transactions, and reads run read-only without one. observeAll returns LiveData that the
 * invalidation tracker recomputes when the table changes. All three adapters come from
 * MelodyTables.carouselDress and differ in conflict policy.
 */
package com.oplus.melody.model.db

import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking

/** CarouselDressDao on MelodyDatabase, with the SQL of its annotations. */
class CarouselDressDao_Impl(private val db: RoomDatabase) : CarouselDressDao() {
    private val table = MelodyTables.carouselDress

    /**
     * IGNORE keeps an existing row, so that row's slot in insert's result is -1, which
     * BaseDao.update counts as not inserted.
     */
    @JvmField
    val insertAdapter = table.insertAdapter("IGNORE")

    /**
     * REPLACE lets update overwrite the row that has the entity's key.
     */
    @JvmField
    val updateAdapter = table.updateAdapter("REPLACE")

    @JvmField
    val deleteAdapter = table.deleteAdapter()

    override fun insert(values: List<CarouselDressEntity>): LongArray =
        performBlocking(db, false, true) { insertAdapter.insertAndReturnIdsArray(it, values) }

    override fun delete(values: List<CarouselDressEntity>): Int =
        performBlocking(db, false, true) { deleteAdapter.handleMultiple(it, values) }

    /**
     * The query runs again on each invalidation of the table; false means it runs outside a
     * transaction.
     */
    override fun observeAll(): LiveData<List<CarouselDressEntity>> =
        db.invalidationTracker.createLiveData(arrayOf(table.name), false) {
            table.query(it, "SELECT * FROM carousel_dress")
        }

    override fun getDressById(id: Int): CarouselDressEntity? =
        performBlocking(db, true, false) {
            // firstOrNull gives null when no row has the id.
            table.query(it, "SELECT * FROM carousel_dress WHERE id = ?", id).firstOrNull()
        }

    override fun getDressesByIdAndPid(id: Int, pid: String): MutableList<CarouselDressEntity>? =
        performBlocking(db, true, false) {
            table.query(it, "SELECT * FROM carousel_dress WHERE id = ? AND pairedProductId = ?", id, pid)
        }

    override fun deleteByIdAndPid(id: Int, pid: String): Int =
        performBlocking(db, false, true) {
            execute(it, "DELETE FROM carousel_dress WHERE id = ? AND pairedProductId = ?", id, pid)
        }

    override fun update(entity: CarouselDressEntity): Int =
        performBlocking(db, false, true) { updateAdapter.handle(it, entity) }

    override fun delete(entity: CarouselDressEntity): Int =
        performBlocking(db, false, true) { deleteAdapter.handle(it, entity) }
}
