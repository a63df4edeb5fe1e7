package app.format;

/**
 * Log texts that end in a boolean value.
 */
public final class BooleanFormat {
    private BooleanFormat() {
    }

    /** The prefix followed by true or false. */
    public static String concatBoolean(String prefix, boolean value) {
        return prefix + value;
    }
}
