package app.wrapper

import android.database.sqlite.SQLiteStatement
import app.sqlite.SupportProgram

internal class SqliteStatementWrapper(delegate: SQLiteStatement) : SqliteProgramWrapper(delegate),
    SupportProgram {

    /**
     * Same object as the parent's delegate, held with its narrower SQLiteStatement type. Bind
     * calls go through the parent.
     */
    private val delegate: SQLiteStatement = delegate

}
