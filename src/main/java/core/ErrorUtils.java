package core;

import app.async.ErrorFactory;

/**
 * Reads the failures that futures complete with.
 */
public final class ErrorUtils {
    private ErrorUtils() {
    }

    /** The code the failure was built with, looked up through future wrappers; 0 for any other. */
    public static int getErrorCode(Throwable error) {
        return ErrorFactory.getErrorCode(error);
    }

    /** A log suffix naming the failure and its code. */
    public static String describe(Throwable error) {
        return " error, code=" + getErrorCode(error) + ", " + ErrorFactory.unwrap(error);
    }
}
