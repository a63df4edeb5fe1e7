/*
 * Base for a schema step from startVersion to endVersion; a subclass must override migrate,
 * because the default always throws NotImplementedError.
 */
package app.db

import androidx.sqlite.db.SupportSQLiteDatabase

abstract class DatabaseMigration(@JvmField val startVersion: Int, @JvmField val endVersion: Int) {
    open fun migrate(db: SupportSQLiteDatabase) {
        throw NotImplementedError("Migration functionality with a SupportSQLiteDatabase (without a provided SQLiteDriver) requires overriding the migrate(SupportSQLiteDatabase) function.")
    }
}
