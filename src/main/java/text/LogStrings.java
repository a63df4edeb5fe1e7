package text;

public final class LogStrings {
    private LogStrings() {
    }

    /** A builder holding prefix, value and suffix, for the caller to append the rest. */
    public static StringBuilder surround(Object value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }
}
