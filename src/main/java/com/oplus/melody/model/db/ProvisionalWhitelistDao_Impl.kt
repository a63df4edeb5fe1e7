/*
 * Runs the provisional_whitelist table's SQL on a RoomDatabase. Every write runs in its own
 * transaction through performBlocking: inserts, deletes, single-column UPDATEs keyed by pid, and
 * upsert. observeAll feeds LiveData that re-queries when the table changes. upsert reaches the
 * inherited upsert body through the companion's writeEntity.
 */
package com.oplus.melody.model.db

import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking

/** ProvisionalWhitelistDao on MelodyDatabase, with the SQL of its annotations. */
class ProvisionalWhitelistDao_Impl(private val db: RoomDatabase) : ProvisionalWhitelistDao() {
    private val table = MelodyTables.provisionalWhitelist

    @JvmField
    val insertAdapter = table.insertAdapter("IGNORE")

    @JvmField
    val deleteAdapter = table.deleteAdapter()

    override fun insert(values: List<ProvisionalWhitelistEntity>): LongArray =
        performBlocking(db, false, true) { insertAdapter.insertAndReturnIdsArray(it, values) }

    override fun delete(values: List<ProvisionalWhitelistEntity>): Int =
        performBlocking(db, false, true) { deleteAdapter.handleMultiple(it, values) }

    override fun observeAll(): LiveData<List<ProvisionalWhitelistEntity>> =
        db.invalidationTracker.createLiveData(arrayOf(table.name), false) {
            table.query(it, "SELECT * FROM provisional_whitelist")
        }

    /**
     * Arguments bind in placeholder order, name before pid; a pid with no row changes nothing and
     * raises no error.
     */
    override fun updateName(pid: String, name: String) {
        performBlocking(db, false, true) { execute(it, "UPDATE provisional_whitelist SET name = ? WHERE pid = ?", name, pid) }
    }

    override fun updateType(pid: String, type: String) {
        performBlocking(db, false, true) { execute(it, "UPDATE provisional_whitelist SET type = ? WHERE pid = ?", type, pid) }
    }

    override fun updateBrand(pid: String, brand: String) {
        performBlocking(db, false, true) { execute(it, "UPDATE provisional_whitelist SET brand = ? WHERE pid = ?", brand, pid) }
    }

    override fun updateUuid(pid: String, uuid: String) {
        performBlocking(db, false, true) { execute(it, "UPDATE provisional_whitelist SET uuid = ? WHERE pid = ?", uuid, pid) }
    }

    /**
     * Here the value parameter comes first, but binding still follows the SQL: fastDiscovery, then
     * pid.
     */
    override fun updateFastDiscovery(fastDiscovery: Int, pid: String) {
        performBlocking(db, false, true) {
            execute(it, "UPDATE provisional_whitelist SET fastDiscovery = ? WHERE pid = ?", fastDiscovery, pid)
        }
    }

    /** One placeholder per id, as Room expands a collection argument. */
    override fun deleteAll(ids: LinkedHashSet<String?>) {
        // For three ids this builds "?,?,?". toTypedArray keeps the set's iteration order, so each
        // id binds to its own placeholder, and the set holds each id once.
        val placeholders = ids.joinToString(",") { "?" }
        performBlocking(db, false, true) {
            execute(it, "DELETE FROM provisional_whitelist WHERE pid IN ($placeholders)", *ids.toTypedArray())
        }
    }

    /** upsert runs as one transaction. */
    override fun upsert(entity: ProvisionalWhitelistEntity) {
        performBlocking(db, false, true) { writeEntity(this, entity) }
    }

    /**
     * Returns null because writeEntity must yield a value, while super.upsert returns nothing.
     */
    private fun upsertInTransaction(entity: ProvisionalWhitelistEntity): Any? {
        super.upsert(entity)
        return null
    }

    companion object {
        /** The body of upsert, inside its transaction. */
        @JvmStatic
        fun writeEntity(dao: ProvisionalWhitelistDao_Impl, entity: ProvisionalWhitelistEntity): Any? = dao.upsertInTransaction(entity)
    }
}
