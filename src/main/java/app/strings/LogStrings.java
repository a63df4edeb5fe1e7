package app.strings;

/** String building for log messages. */
public final class LogStrings {
    private LogStrings() {
    }

    /** Appends value and suffix to builder and returns the whole text. */
    public static String appendAll(StringBuilder builder, Object value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
