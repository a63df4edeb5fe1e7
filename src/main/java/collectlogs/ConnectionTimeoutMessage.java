/*
 * Produces a message for a timed-out connection request, with the constructor choosing the mode.
 * The application variant, mode 0, returns one of two string resources picked by isReader. The
 * mode 1 variant builds a text that names the reader or writer kind and appends state from
 * source.b and source.a. It then raises that text through SQLite.throwSQLiteException, and
 * source.g decides whether the caught SQLException is rethrown, printed or dropped.
 */
package collectlogs;

import kotlin.Unit;

import android.database.SQLException;

import com.oplus.melody.MelodyApplication;

public final class ConnectionTimeoutMessage implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final boolean isReader;
    public final Object source;

    /**
     * Fixes mode 0 and keeps the application as source.
     */
    public ConnectionTimeoutMessage(MelodyApplication application, boolean isReader) {
        this.mode = 0;
        this.isReader = isReader;
        this.source = application;
    }

    @Override
    public final Object invoke() {
        ConnectionTimeoutMessage connectionTimeoutMessage = this;
        switch (connectionTimeoutMessage.mode) {
            case 0: {
                boolean isReader = connectionTimeoutMessage.isReader;
                MelodyApplication melodyApplication = (MelodyApplication) connectionTimeoutMessage.source;
                // The reader flag picks between two string resource ids.
                return isReader ? melodyApplication.getString(2131820897) : melodyApplication.getString(2131820896);
            }
            default: {
                r1.h_2 pool = (r1.h_2) connectionTimeoutMessage.source;
                boolean isReader = connectionTimeoutMessage.isReader;
                String kind = isReader ? "reader" : "writer";
                StringBuilder builder = new StringBuilder();
                builder.append("Timed out attempting to acquire a " + kind + " connection.");
                builder.append("\n\nWriter pool:\n");
                // source.b writes its state under the writer heading and source.a under the reader
                // heading.
                pool.b.d(builder);
                builder.append("Reader pool:");
                builder.append('\n');
                pool.a.d(builder);
                String message = builder.toString();
                try {
                    androidx.sqlite.SQLite.throwSQLiteException(5, message);
                    throw null;
                } catch (SQLException e) {
                    // With g equal to 1 the exception propagates, with 2 its stack trace is
                    // printed and Unit returned, and with any other value Unit is returned
                    // silently.
                    int policy = pool.g;
                    if (policy != 1) {
                        if (policy == 2) {
                            e.printStackTrace();
                        }
                        return Unit.INSTANCE;
                    }
                    throw e;
                }
            }
        }
    }

    /**
     * Fixes mode 1 and keeps source.
     */
    public ConnectionTimeoutMessage(r1.h_2 pool, boolean isReader) {
        this.mode = 1;
        this.source = pool;
        this.isReader = isReader;
    }
}
