/*
 * Implements SupportSQLiteOpenHelper and c_2 without any database: a() returns null, and every
 * other member throws NullPointerException, so no caller can obtain a database through it.
 */
package db.stub

import androidx.room.c_2
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

class StubOpenHelper : SupportSQLiteOpenHelper, c_2 {
    
    override fun getWritableDatabase(): SupportSQLiteDatabase = throw NullPointerException()
    override fun a(): SupportSQLiteOpenHelper? = null
    override fun close() = throw NullPointerException()
    override fun getDatabaseName(): String = throw NullPointerException()
    override fun setWriteAheadLoggingEnabled(enabled: Boolean) = throw NullPointerException()
}
