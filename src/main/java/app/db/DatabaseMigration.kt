package app.db

import sqlite.AppDatabase

/**
 * Migrates from startVersion to endVersion; subclasses must override migrate or it throws.
 */
abstract class DatabaseMigration(@JvmField val startVersion: Int, @JvmField val endVersion: Int) {
    open fun migrate(db: AppDatabase) {
        throw NotImplementedError("Migration functionality with a SupportSQLiteDatabase (without a provided SQLiteDriver) requires overriding the migrate(SupportSQLiteDatabase) function.")
    }
}
