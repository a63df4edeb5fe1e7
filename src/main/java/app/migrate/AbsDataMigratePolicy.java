package app.migrate;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.async.MelodyThreads;
import com.oplus.melody.common.util.LogUtil2;

/**
 * Base of the steps that move data from older app versions into the current stores. The owner
 * sets the context, runs migrate() and then finish(). A legacy database is opened read-only and
 * kept in helper; the rows read are written by execute() on the serial queue.
 */
public abstract class AbsDataMigratePolicy {
    public Context context;
    public SQLiteDatabase helper;

    public void setContext(Context context) {
        this.context = context;
    }

    public abstract boolean needsMigration();

    public abstract void migrate();

    /** Closes the legacy database, if one was opened. */
    public void finish() {
        SQLiteDatabase database = this.helper;
        if (database != null) {
            if (database.isOpen()) {
                database.close();
            }
            this.helper = null;
        }
    }

    /**
     * Opens the legacy database file name read-only when its schema is at the given version, or
     * returns null when it cannot be opened or has another version.
     */
    public SQLiteDatabase openDatabase(int version, String name) {
        try {
            SQLiteDatabase database = SQLiteDatabase.openDatabase(
                    this.context.getDatabasePath(name).getPath(), null, SQLiteDatabase.OPEN_READONLY);
            if (database.getVersion() != version) {
                database.close();
                return null;
            }
            this.helper = database;
            return database;
        } catch (Exception e) {
            LogUtil2.warn("AbsDataMigratePolicy", "openDatabase failed, name: " + name + ", version: " + version + ", " + e);
            return null;
        }
    }

    public static void execute(Runnable task) {
        MelodyThreads.MainThread.serialQueue.execute(task);
    }
}
