package database;

import android.database.Cursor;

/**
 * Reads columns of the current cursor row by name.
 */
public final class CursorUtils {
    private CursorUtils() {
    }

    /** The text of the named column in the current row; null when the cursor has no such column. */
    public static String getString(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        return index < 0 ? null : cursor.getString(index);
    }
}
