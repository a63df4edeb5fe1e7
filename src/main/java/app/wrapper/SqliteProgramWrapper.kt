package app.wrapper

import android.database.sqlite.SQLiteProgram
import androidx.sqlite.db.SupportSQLiteProgram

/**
 * Passes every SupportSQLiteProgram call unchanged to the framework program. Bind indexes follow SQLite
 * rules, so they start at 1. Open so the statement wrapper can extend it.
 */
internal open class SqliteProgramWrapper(delegate: SQLiteProgram) : SupportSQLiteProgram {

    private val delegate = delegate

    override fun bindBlob(index: Int, value: ByteArray) = delegate.bindBlob(index, value)

    override fun close() = delegate.close()

    override fun bindLong(index: Int, value: Long) = delegate.bindLong(index, value)

    override fun bindNull(index: Int) = delegate.bindNull(index)

    override fun clearBindings() = delegate.clearBindings()

    override fun bindString(index: Int, value: String) = delegate.bindString(index, value)

    override fun bindDouble(index: Int, value: Double) = delegate.bindDouble(index, value)

}
