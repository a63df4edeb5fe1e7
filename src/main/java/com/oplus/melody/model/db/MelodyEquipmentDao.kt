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

    /** Sets the multi-conversation switch (1 on) of the equipment at the address. */
    @Query("UPDATE melody_equipment SET multiConversationSwitch = :value WHERE macAddress = :address")
    abstract fun updateMultiConversationSwitch(value: Int, address: String?)
}
