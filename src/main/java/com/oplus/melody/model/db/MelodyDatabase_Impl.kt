/*
 * Creates, checks and opens the MelodyDatabase file, building every table from the definitions in
 * MelodyTables.all rather than from per-table SQL of its own. On creation it runs each CREATE and
 * trigger statement, then stores IDENTITY_HASH in room_master_table so that later opens can
 * compare it. On open it starts the invalidation tracker. Validation accepts the file only if
 * every mapped column name is present. Each DAO getter returns one instance per database, built on
 * its first call.
 */
package com.oplus.melody.model.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import java.security.MessageDigest

/**
 * The implementation of MelodyDatabase that Room.databaseBuilder loads by name: it creates and
 * checks the tables of MelodyTables and hands out one DAO implementation of each kind.
 */
class MelodyDatabase_Impl : MelodyDatabase() {
    /**
     * Kotlin's default lazy is synchronized, so callers on several threads share one DAO instance
     * and none is built until its getter runs.
     */
    private val carouselDressDao: Lazy<CarouselDressDao> = lazy { CarouselDressDao_Impl(this) }
    private val connectedDeviceDao: Lazy<ConnectedDeviceDao> = lazy { ConnectedDeviceDao_Impl(this) }
    private val dataCollectDao: Lazy<DataCollectDao> = lazy { DataCollectDao_Impl(this) }
    private val hearingEnhancementDao: Lazy<HearingEnhancementDao> = lazy { HearingEnhancementDao_Impl(this) }
    private val melodyEquipmentDao: Lazy<MelodyEquipmentDao> = lazy { MelodyEquipmentDao_Impl(this) }
    private val personalDressDao: Lazy<PersonalDressDao> = lazy { PersonalDressDao_Impl(this) }
    private val personalDressSeriesDao: Lazy<PersonalDressSeriesDao> = lazy { PersonalDressSeriesDao_Impl(this) }
    private val provisionalWhitelistDao: Lazy<ProvisionalWhitelistDao> = lazy { ProvisionalWhitelistDao_Impl(this) }
    private val spineHistoryDataDao: Lazy<SpineHistoryDataDao> = lazy { SpineHistoryDataDao_Impl(this) }

    override fun createOpenDelegate(): RoomOpenDelegate {
        // The same hash is passed as both the current and the legacy identity, so a file is
        // accepted only if it stores exactly this value.
        return object : RoomOpenDelegate(VERSION, IDENTITY_HASH, IDENTITY_HASH) {
            override fun createAllTables(connection: SQLiteConnection) {
                // Tables are created in list order, each followed by its extra statements. IF NOT
                // EXISTS leaves an existing table and trigger as they are.
                MelodyTables.all.forEach { table ->
                    connection.execSQL(table.createSql)
                    table.extraSql.forEach { connection.execSQL(it) }
                }
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // The row with id 42 holds the hash. INSERT OR REPLACE keeps a single row there
                // even if creation runs again.
                val stmt = connection.prepare("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)")
                try {
                    stmt.bindText(1, IDENTITY_HASH)
                    stmt.step()
                } finally {
                    // The statement is closed in finally, so a failing bind or step does not leave
                    // it open on the connection.
                    stmt.close()
                }
            }

            override fun dropAllTables(connection: SQLiteConnection) {
                // Dropping a table in SQLite also drops its triggers, so carousel_dress_id goes
                // with carousel_dress.
                MelodyTables.all.forEach { connection.execSQL("DROP TABLE IF EXISTS `${it.name}`") }
            }

            override fun onCreate(connection: SQLiteConnection) {
            }

            override fun onOpen(connection: SQLiteConnection) {
                // Starts change tracking for the table names listed in createInvalidationTracker,
                // so observers hear of writes to them.
                internalInitInvalidationTracker(connection)
            }

            override fun onPreMigrate(connection: SQLiteConnection) {
                dropFtsSyncTriggers(connection)
            }

            override fun onPostMigrate(connection: SQLiteConnection) {
            }

            /** Each table must hold every column its entity maps. */
            override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
                for (table in MelodyTables.all) {
                    val found = HashSet<String>()
                    val stmt = connection.prepare("PRAGMA table_info(`${table.name}`)")
                    try {
                        val nameIndex = stmt.getColumnNames().indexOf("name")
                        while (stmt.step()) {
                            found.add(stmt.getText(nameIndex))
                        }
                    } finally {
                        stmt.close()
                    }
                    // Only names are compared: extra columns, column types and column order are
                    // not checked. For example, a melody_equipment lacking reconnectPopupSwitch
                    // fails here.
                    if (!found.containsAll(table.columnNames)) {
                        // Returns at the first failing table, and its message lists that table's
                        // expected and found names.
                        return ValidationResult(false, "${table.name}\n Expected: ${table.columnNames}\n Found: $found")
                    }
                }
                return ValidationResult(true, null)
            }
        }
    }

    /**
     * The two empty maps mean no shadow tables and no views are tracked; every table in
     * MelodyTables.all is.
     */
    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, HashMap(), HashMap(), *MelodyTables.all.map { it.name }.toTypedArray())

    override fun clearAllTables() {
        // Deletes the rows of every listed table; false tells the clear that there are no foreign
        // keys to suspend.
        performClear(false, *MelodyTables.all.map { it.name }.toTypedArray())
    }

    override fun carouselDressDao(): CarouselDressDao = carouselDressDao.value

    override fun connectedDeviceDao(): ConnectedDeviceDao = connectedDeviceDao.value

    override fun dataCollectDao(): DataCollectDao = dataCollectDao.value

    override fun hearingEnhancementDao(): HearingEnhancementDao = hearingEnhancementDao.value

    override fun melodyEquipmentDao(): MelodyEquipmentDao = melodyEquipmentDao.value

    override fun personalDressDao(): PersonalDressDao = personalDressDao.value

    override fun personalDressSeriesDao(): PersonalDressSeriesDao = personalDressSeriesDao.value

    override fun provisionalWhitelistDao(): ProvisionalWhitelistDao = provisionalWhitelistDao.value

    override fun getSpineHistoryDataDao(): SpineHistoryDataDao = spineHistoryDataDao.value

    private companion object {
        /**
         * The schema version; it is 1 and no migration is declared here.
         */
        const val VERSION = 1

        /** Taken from the tables' statements: a file made with other tables is refused on open. */
        val IDENTITY_HASH: String = MessageDigest.getInstance("MD5")
            .digest(MelodyTables.all.joinToString(";") { it.createSql }.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
