/*
 * Builds each database as a FrameworkSqliteOpenHelper, passing on only the configuration's
 * context, name and callback.
 */
package app.wrapper

import app.sqlite.SupportDatabase

class SqliteOpenHelperFactory : SupportDatabase.OpenHelperFactory {
    override fun create(configuration: SupportDatabase.Configuration2): SupportDatabase {
        return FrameworkSqliteOpenHelper(configuration.context, configuration.name, configuration.callback)
    }

}
