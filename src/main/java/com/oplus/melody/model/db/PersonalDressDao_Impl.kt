/*
 * Runs the personal_dress table's writes and its observed query on a RoomDatabase. Every write
 * goes through performBlocking in a transaction that is not read-only, while observeAll builds
 * LiveData from the invalidation tracker. upsert reaches the inherited upsert body through the
 * companion's writeEntity and the private upsertInTransaction, so that body runs inside the same
 * transaction.
 */
package com.oplus.melody.model.db

import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking

/** PersonalDressDao on MelodyDatabase, with the SQL of its annotations. */
class PersonalDressDao_Impl(private val db: RoomDatabase) : PersonalDressDao() {
    private val table = MelodyTables.personalDress

    @JvmField
    val insertAdapter = table.insertAdapter("IGNORE")

    @JvmField
    val updateAdapter = table.updateAdapter("REPLACE")

    @JvmField
    val deleteAdapter = table.deleteAdapter()

    override fun insert(values: List<PersonalDressEntity>): LongArray =
        performBlocking(db, false, true) { insertAdapter.insertAndReturnIdsArray(it, values) }

    override fun delete(values: List<PersonalDressEntity>): Int =
        performBlocking(db, false, true) { deleteAdapter.handleMultiple(it, values) }

    /**
     * The LiveData re-runs the SELECT whenever Room marks personal_dress as changed; the query
     * itself runs outside a transaction.
     */
    override fun observeAll(): LiveData<List<PersonalDressEntity>> =
        db.invalidationTracker.createLiveData(arrayOf(table.name), false) {
            table.query(it, "SELECT * FROM personal_dress")
        }

    override fun update(entity: PersonalDressEntity): Int =
        performBlocking(db, false, true) { updateAdapter.handle(it, entity) }

    override fun delete(entity: PersonalDressEntity): Int =
        performBlocking(db, false, true) { deleteAdapter.handle(it, entity) }

    /** upsert runs as one transaction. */
    override fun upsert(entity: PersonalDressEntity): Int =
        performBlocking(db, false, true) { writeEntity(this, entity) as Int }

    /**
     * super.upsert can be called only from an instance member, so this bridge lets the companion
     * reach it.
     */
    private fun upsertInTransaction(entity: PersonalDressEntity): Any? = super.upsert(entity)

    companion object {
        /** The body of upsert, inside its transaction. */
        @JvmStatic
        fun writeEntity(dao: PersonalDressDao_Impl, entity: PersonalDressEntity): Any? = dao.upsertInTransaction(entity)
    }
}
