package app.strings;

/** String building for log messages. */
public final class TextConcat {
    private TextConcat() {
    }

    /** The prefix followed by the number. */
    public static String concat(long value, String prefix) {
        return prefix + value;
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
