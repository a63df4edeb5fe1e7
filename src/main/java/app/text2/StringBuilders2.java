package app.text2;

/** String building for log messages. */
public final class StringBuilders2 {
    private StringBuilders2() {
    }

    /** A builder holding prefix, value and suffix, for the caller to append the rest. */
    public static StringBuilder ofInt(int value, String prefix, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }
}
