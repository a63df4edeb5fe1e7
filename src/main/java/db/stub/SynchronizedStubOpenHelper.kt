/*
 * Has the same members as StubOpenHelper, but its init block throws NullPointerException, so every
 * construction fails before any member can run; close carries @Synchronized and a() returns null.
 */
package db.stub

import androidx.room.c_2
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * Synchronized Stub Open Helper
 */
class SynchronizedStubOpenHelper : SupportSQLiteOpenHelper, c_2 {

    init {
        throw NullPointerException()
    }
    
    override fun getWritableDatabase(): SupportSQLiteDatabase = throw NullPointerException()

    override fun a(): SupportSQLiteOpenHelper? = null

    @Synchronized
    override fun close() = throw NullPointerException()

    override fun getDatabaseName(): String = throw NullPointerException()

    override fun setWriteAheadLoggingEnabled(enabled: Boolean) = throw NullPointerException()
}
