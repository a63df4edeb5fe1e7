package db.stub

import androidx.room.c_2
import sqlite.AppDatabase
import sqlite.SupportDatabase

/**
 * Synchronized Stub Open Helper
 */
class SynchronizedStubOpenHelper : SupportDatabase, c_2 {

    /**
     * Construction always throws NullPointerException, so the members below can never run on any
     * instance.
     */
    init {
        throw NullPointerException()
    }
    
    override fun getWritableDatabase(): AppDatabase = throw NullPointerException()

    override fun a(): SupportDatabase? = null

    @Synchronized
    override fun close() = throw NullPointerException()

    override fun getDatabaseName(): String = throw NullPointerException()

    override fun setWriteAheadLoggingEnabled(enabled: Boolean) = throw NullPointerException()
}
