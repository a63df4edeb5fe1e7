package app.room

import androidx.sqlite.SQLiteStatement

/**
 * A statement whose result columns are reached through a name mapping rather than by their own
 * names; column lookups by exact name don't apply to it.
 */
interface MappedStatement : SQLiteStatement
