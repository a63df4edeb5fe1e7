/*
 * A MatrixCursor whose getExtras returns the Bundle last stored in the public extras field, or
 * null if none was stored.
 */
package app.cursor;

import android.database.MatrixCursor;
import android.os.Bundle;

public final class ExtrasMatrixCursor extends MatrixCursor {

    public static final String[] columns = new String[]{"col"};

    public Bundle extras;

    public ExtrasMatrixCursor(String[] columnNames) {
        super(columnNames);
    }

    @Override
    public final Bundle getExtras() {
        return this.extras;
    }
}
