/*
 * Room access for provisional_whitelist, keyed by pid. upsert inserts a new row; when the insert
 * adds none, it merges the entity into the stored row one column at a time through the
 * single-column UPDATE queries, so fields left unset keep their stored values.
 */
package com.oplus.melody.model.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import java.util.LinkedHashSet

@Dao
abstract class ProvisionalWhitelistDao : BaseDao<ProvisionalWhitelistEntity>() {
    /**
     * Example: for pid P with name set, type, brand and uuid null, and fastDiscovery 0, only
     * updateName(P, name) runs.
     */
    open fun upsert(entity: ProvisionalWhitelistEntity) {
        val insertResult = insert(listOf(entity))
        // Row already exists: update only the columns that carry a value
        if (insertResult == null || insertResult.isEmpty() || insertResult[0] < 0) {
            entity.name?.let {
                updateName(entity.pid, it)
            }
            entity.type?.let {
                updateType(entity.pid, it)
            }
            entity.brand?.let {
                updateBrand(entity.pid, it)
            }
            entity.uuid?.let {
                updateUuid(entity.pid, it)
            }
            // 0 counts as unset here, so this path never resets fastDiscovery to 0.
            if (entity.fastDiscovery != 0) {
                updateFastDiscovery(entity.fastDiscovery, entity.pid)
            }
        }
    }

    @Query("SELECT * FROM provisional_whitelist")
    abstract fun observeAll(): LiveData<List<ProvisionalWhitelistEntity>>

    @Query("UPDATE provisional_whitelist SET name = :name WHERE pid = :pid")
    abstract fun updateName(pid: String, name: String)

    @Query("UPDATE provisional_whitelist SET type = :type WHERE pid = :pid")
    abstract fun updateType(pid: String, type: String)

    @Query("UPDATE provisional_whitelist SET brand = :brand WHERE pid = :pid")
    abstract fun updateBrand(pid: String, brand: String)

    @Query("UPDATE provisional_whitelist SET uuid = :uuid WHERE pid = :pid")
    abstract fun updateUuid(pid: String, uuid: String)

    /**
     * Takes the value first and pid second, the reverse of the other update methods.
     */
    @Query("UPDATE provisional_whitelist SET fastDiscovery = :fastDiscovery WHERE pid = :pid")
    abstract fun updateFastDiscovery(fastDiscovery: Int, pid: String)

    /**
     * A null entry in ids matches no row, because pid = NULL is never true in SQL.
     */
    @Query("DELETE FROM provisional_whitelist WHERE pid IN (:ids)")
    abstract fun deleteAll(ids: LinkedHashSet<String?>)
}
