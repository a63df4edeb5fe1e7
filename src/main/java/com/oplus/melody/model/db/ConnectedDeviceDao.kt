/*
 * Declares the Room queries over connected_device, with rows addressed by mac_address, and builds
 * upsert from BaseDao's conflict-ignoring insert followed by a column rewrite.
 */
package com.oplus.melody.model.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

/** The devices that were connected once (table connected_device), newest first. */
@Dao
abstract class ConnectedDeviceDao : BaseDao<ConnectedDevice>() {
    @Query("SELECT * FROM connected_device ORDER BY time DESC")
    abstract fun observeAll(): LiveData<List<ConnectedDevice>>

    @Query("SELECT COUNT(*) FROM connected_device")
    abstract fun count(): Int

    @Query("UPDATE connected_device SET time = :time WHERE mac_address = :address")
    abstract fun updateTime(time: Long, address: String)

    @Query("DELETE FROM connected_device WHERE mac_address = :address")
    abstract fun deleteByAddress(address: String?): Int

    @Query("UPDATE connected_device SET product_id = :id, product_name = :name, product_brand = :brand, product_type = :type, cover_image = :coverImage, time = :time WHERE mac_address = :address")
    abstract fun updateDevice(address: String?, id: String?, name: String?, brand: String?, type: String?, coverImage: String?, time: Long): Int

    /** Adds the devices that are new and rewrites the others. */
    open fun upsert(devices: List<ConnectedDevice>) {
        // The insert ignores conflicts, so a device whose row already exists gets a negative id.
        // For devices [A, B] with B already stored, ids could be [7, -1], and only B is rewritten
        // below.
        val ids = insert(devices)
        devices.forEachIndexed { i, device ->
            if (ids == null || i >= ids.size || ids[i] < 0) {
                updateDevice(device.macAddress, device.id, device.name, device.brand, device.type, device.coverImage, device.mTime)
            }
        }
    }
}
