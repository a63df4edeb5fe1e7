package app.text;

/** String building for keys and log messages. */
public final class StringHelper {
    private StringHelper() {
    }

    /** The prefix followed by the number, e.g. "fetch3". */
    public static String concatWithInt(int value, String prefix) {
        return prefix + value;
    }
}
