package app.strings;

/** String building for log messages. */
public final class StringConcat {
    private StringConcat() {
    }

    /** The prefix followed by the number. */
    public static String concatWithInt(int value, String prefix) {
        return prefix + value;
    }

    /** first, value, second and third in that order. */
    public static String concatIntAndStrings(int value, String first, String second, String third) {
        return first + value + second + third;
    }

    public static String concatStrings(Object first, Object second, Object third, Object fourth) {
        return "" + first + second + third + fourth;
    }
}
