package com.oplus.melody.model.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** The earphones the app keeps settings of (table melody_equipment), by address. */
@Dao
abstract class MelodyEquipmentDao : BaseDao<MelodyEquipmentEntity>() {
    /** Adds the equipment, replacing what is stored under the same addresses. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(entities: List<MelodyEquipmentEntity>)

    /** Sets the channel switch (1: left and right swapped) of the equipment stored under [address]. */
    @Query("UPDATE melody_equipment SET channelSwitch = :value WHERE macAddress = :address")
    abstract fun updateChannelSwitch(value: Int, address: String?)

    /** Sets the auto OTA switch (1 on) of the equipment stored under [address]. */
    @Query("UPDATE melody_equipment SET autoOTASwitch = :value WHERE macAddress = :address")
    abstract fun updateAutoOtaSwitch(value: Int, address: String?)

    /** Sets the reconnect pop-up switch (0: no pop-up when it reconnects) of the equipment stored under [address]. */
    @Query("UPDATE melody_equipment SET reconnectPopupSwitch = :value WHERE macAddress = :address")
    abstract fun updateReconnectPopupSwitch(value: Int, address: String?)

    /** The equipment stored under [address], or null. */
    @Query("SELECT * FROM melody_equipment WHERE macAddress = :address")
    abstract fun queryByAddress(address: String?): MelodyEquipmentEntity?
}
