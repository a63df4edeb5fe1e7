package db.stub

import androidx.room.c_2
import sqlite.AppDatabase
import sqlite.SupportDatabase

/**
 * Every member except a() throws NullPointerException, and a() returns null without throwing.
 */
class StubOpenHelper : SupportDatabase, c_2 {
    
    override fun getWritableDatabase(): AppDatabase = throw NullPointerException()
    override fun a(): SupportDatabase? = null
    override fun close() = throw NullPointerException()
    override fun getDatabaseName(): String = throw NullPointerException()
    override fun setWriteAheadLoggingEnabled(enabled: Boolean) = throw NullPointerException()
}
