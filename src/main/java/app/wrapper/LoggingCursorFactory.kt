/*
 * Builds ordinary SQLite cursors, but first wraps each query as a SupportSQLiteProgram and hands
 * it to bindTo on the listener's delegate.
 */
package app.wrapper

import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery

class LoggingCursorFactory(private val listener: ConfigWrapper) :
    SQLiteDatabase.CursorFactory {
    override fun newCursor(
        db: SQLiteDatabase?,
        masterQuery: SQLiteCursorDriver?,
        editTable: String?,
        query: SQLiteQuery?,
    ): Cursor {
        // The query must be non-null; a null query throws before any cursor is created.
        listener.delegate.bindTo(SqliteProgramWrapper(query!!))
        return SQLiteCursor(masterQuery, editTable, query)
    }
}
