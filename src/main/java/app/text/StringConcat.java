package app.text;

/** String building for log messages. */
public final class StringConcat {
    private StringConcat() {
    }

    /** A builder holding prefix, flag and middle, for the caller to append the rest. */
    public static StringBuilder appendFlag(String prefix, String middle, boolean flag) {
        return new StringBuilder().append(prefix).append(flag).append(middle);
    }
}
