package com.oplus.melody.alive.provider;

import android.database.MatrixCursor;

/**
 * Fills the cursors that the alive process hands out for repository values.
 */
public final class MelodyAliveRepositoryProvider {
    private MelodyAliveRepositoryProvider() {
    }

    /** Adds the value as one row; a missing cursor gets nothing. Returns the cursor. */
    public static MatrixCursor fillCursor(Integer value, MatrixCursor cursor) {
        if (cursor != null) {
            cursor.addRow(new Object[]{value});
        }
        return cursor;
    }
}
