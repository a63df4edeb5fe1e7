/*
 * Carries out each MelodyEquipmentDao operation through performBlocking, which hands the block a
 * connection. Every write asks for a writable connection inside a transaction, while
 * queryByAddress asks for a read-only one with no transaction. The adapters are built from
 * MelodyTables.melodyEquipment, so their SQL and bind order follow its column list.
 */
package com.oplus.melody.model.db

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import app.action.MultiCaseInvoker
import app.callbacks2.EarphoneCarouselAction
import app.guide.DatabaseActionFunction

/** MelodyEquipmentDao on MelodyDatabase. */
class MelodyEquipmentDao_Impl(private val db: RoomDatabase) : MelodyEquipmentDao() {
    private val table = MelodyTables.melodyEquipment

    @JvmField
    val insertAdapter = table.insertAdapter("REPLACE")

    @JvmField
    val updateAdapter = table.updateAdapter("ABORT")

    @JvmField
    val deleteAdapter = table.deleteAdapter()

    /**
     * Used by insert: with INSERT OR IGNORE, an entity whose macAddress is already stored leaves
     * that row unchanged.
     */
    private val ignoreAdapter = table.insertAdapter("IGNORE")

    /**
     * Inserts all values in one transaction and returns one id per entity, in list order.
     */
    override fun insert(values: List<MelodyEquipmentEntity>): LongArray =
        performBlocking(db, false, true) { ignoreAdapter.insertAndReturnIdsArray(it, values) }

    override fun delete(values: List<MelodyEquipmentEntity>): Int =
        performBlocking(db, false, true) { deleteAdapter.handleMultiple(it, values) }

    override fun insertAll(entities: List<MelodyEquipmentEntity>) {
        performBlocking(db, false, true) { MelodyEquipmentListAction(this, entities, 0).invoke(it) }
    }

    override fun updateChannelSwitch(value: Int, address: String?) {
        performBlocking(db, false, true) { EarphoneCarouselAction(address, value, 3).invoke(it) }
    }

    override fun updateAutoOtaSwitch(value: Int, address: String?) {
        performBlocking(db, false, true) { DatabaseActionFunction(address, value, 1).invoke(it) }
    }

    override fun updateReconnectPopupSwitch(value: Int, address: String?) {
        performBlocking(db, false, true) { EarphoneCarouselAction(address, value, 4).invoke(it) }
    }

    /**
     * Runs read-only and outside a transaction; the cast accepts null when no row matches.
     */
    override fun queryByAddress(address: String?): MelodyEquipmentEntity? =
        performBlocking(db, true, false) { MultiCaseInvoker(address, 1).invoke(it) as MelodyEquipmentEntity? }
}
