/*
 * Lets a framework SQLiteStatement act as a SupportSQLiteProgram, and every bind call comes from
 * the parent wrapper.
 */
package app.wrapper

import android.database.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteProgram

internal class SqliteStatementWrapper(delegate: SQLiteStatement) : SqliteProgramWrapper(delegate),
    SupportSQLiteProgram {

    private val delegate: SQLiteStatement = delegate

}
