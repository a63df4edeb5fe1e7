/*
 * Implements ConnectedDeviceDao with Room's performBlocking. Each write runs in a transaction,
 * each read runs read-only without one, and observeAll returns LiveData that is recomputed when
 * connected_device changes. upsert is inherited, so it reaches insert and updateDevice here as two
 * separate blocking calls.
 */
package com.oplus.melody.model.db

import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking

/** ConnectedDeviceDao on MelodyDatabase, with the SQL of its annotations. */
class ConnectedDeviceDao_Impl(private val db: RoomDatabase) : ConnectedDeviceDao() {
    private val table = MelodyTables.connectedDevice

    /**
     * Inserts go through DeviceHistoryInsertAdapter, so the ids that insert returns come from this
     * adapter.
     */
    @JvmField
    val entityAdapter = DeviceHistoryInsertAdapter(0)

    @JvmField
    val deleteAdapter = table.deleteAdapter()

    override fun insert(values: List<ConnectedDevice>): LongArray =
        performBlocking(db, false, true) { entityAdapter.insertAndReturnIdsArray(it, values) }

    override fun delete(values: List<ConnectedDevice>): Int =
        performBlocking(db, false, true) { deleteAdapter.handleMultiple(it, values) }

    override fun observeAll(): LiveData<List<ConnectedDevice>> =
        db.invalidationTracker.createLiveData(arrayOf(table.name), false) {
            table.query(it, "SELECT * FROM connected_device ORDER BY time DESC")
        }

    override fun count(): Int =
        performBlocking(db, true, false) {
            val stmt = it.prepare("SELECT COUNT(*) FROM connected_device")
            // COUNT(*) yields one row; the 0 fallback covers a step that returns none, and finally
            // closes the statement even if reading throws.
            try {
                if (stmt.step()) stmt.getLong(0).toInt() else 0
            } finally {
                stmt.close()
            }
        }

    override fun updateTime(time: Long, address: String) {
        performBlocking(db, false, true) { UpdateConnectedDeviceTime(time, address).invoke(it) }
    }

    override fun deleteByAddress(address: String?): Int =
        performBlocking(db, false, true) { execute(it, "DELETE FROM connected_device WHERE mac_address = ?", address) }

    override fun updateDevice(address: String?, id: String?, name: String?, brand: String?, type: String?, coverImage: String?, time: Long): Int =
        performBlocking(db, false, true) {
            // Arguments are bound in placeholder order, so address goes last even though it is the
            // first parameter.
            execute(it, "UPDATE connected_device SET product_id = ?, product_name = ?, product_brand = ?, product_type = ?, cover_image = ?, time = ? WHERE mac_address = ?",
                id, name, brand, type, coverImage, time, address)
        }
}
