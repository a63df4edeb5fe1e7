package app.text;

/** String building for log messages. */
public final class StringExtensions {
    private StringExtensions() {
    }

    public static String concatBoolean(String prefix, boolean value) {
        return prefix + value;
    }
}
