/*
 * Implements HearingEnhancementDao on Room with adapters from MelodyTables.hearingEnhancement.
 * BaseDao's insert ignores conflicts, while insertAll replaces conflicting rows. insertEntity and
 * update both run HearingEnhancementInsertAction and differ only in the flag they pass. upsert
 * runs update and then insert as one write transaction.
 */
package com.oplus.melody.model.db

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking

/** HearingEnhancementDao on MelodyDatabase, with the SQL of its annotations. */
class HearingEnhancementDao_Impl(private val db: RoomDatabase) : HearingEnhancementDao() {
    private val table = MelodyTables.hearingEnhancement

    @JvmField
    val insertAdapter = table.insertAdapter("REPLACE")

    @JvmField
    val updateAdapter = table.updateAdapter("ABORT")

    @JvmField
    val deleteAdapter = table.deleteAdapter()

    /**
     * IGNORE keeps BaseDao's rule that a conflicting row is skipped and gets -1 as its id.
     */
    private val ignoreAdapter = table.insertAdapter("IGNORE")

    override fun insert(values: List<HearingEnhancementEntity>): LongArray =
        performBlocking(db, false, true) { ignoreAdapter.insertAndReturnIdsArray(it, values) }

    override fun delete(values: List<HearingEnhancementEntity>): Int =
        performBlocking(db, false, true) { deleteAdapter.handleMultiple(it, values) }

    override fun getByAddress(address: String?): List<HearingEnhancementEntity> =
        // "address = NULL" never matches, so a null address gives an empty list.
        performBlocking(db, true, false) {
            table.query(it, "SELECT * FROM hearing_enhancement WHERE address = ?  ORDER BY name DESC, create_time DESC", address)
        }

    override fun insertAll(entities: List<HearingEnhancementEntity>) {
        // REPLACE overwrites any row that has the same u_id.
        performBlocking(db, false, true) { insertAdapter.insert(it, entities) }
    }

    override fun insertEntity(entity: HearingEnhancementEntity) {
        performBlocking(db, false, true) { HearingEnhancementInsertAction(this, entity, 1).invoke(it) }
    }

    /**
     * The action's result is cast to Int: the count of rows changed, which upsert tests.
     */
    override fun update(entity: HearingEnhancementEntity): Int =
        performBlocking(db, false, true) { HearingEnhancementInsertAction(this, entity, 0).invoke(it) as Int }

    override fun upsert(entity: HearingEnhancementEntity) {
        // For an entity whose u_id isn't stored, update changes 0 rows and upsert then inserts it;
        // with a stored u_id, only the update runs.
        performBlocking(db, false, true) { applyInTransaction(this, entity) }
    }

    /** The body of upsert, run inside its transaction. */
    private fun upsertInTransaction(entity: HearingEnhancementEntity) {
        super.upsert(entity)
    }

    companion object {
        @JvmStatic
        fun applyInTransaction(dao: HearingEnhancementDao_Impl, entity: HearingEnhancementEntity): Any? {
            dao.upsertInTransaction(entity)
            // The transaction block must return a value, and upsert has none to give.
            return null
        }
    }
}
