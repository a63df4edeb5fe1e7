package text;

/**
 * Joins a log prefix and one value into a single string.
 */
public final class StringConcat {
    private StringConcat() {
    }

    public static String concat(String prefix, String value) {
        return prefix + value;
    }

    public static String withBoolean(String prefix, boolean value) {
        return prefix + value;
    }

    public static String withInt(String prefix, int value) {
        return prefix + value;
    }
}
