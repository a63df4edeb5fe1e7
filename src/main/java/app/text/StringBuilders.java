package app.text;

/**
 * String building for log messages and keys.
 */
public final class StringBuilders {
    private StringBuilders() {
    }

    /** Appends first and then second to builder and returns the whole text. */
    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    /** Appends the three texts to builder and returns the whole text. */
    public static String appendAll(StringBuilder builder, String first, String second, String third) {
        return builder.append(first).append(second).append(third).toString();
    }

    /** A builder holding prefix, value and middle, for the caller to append the rest. */
    public static StringBuilder ofBoolean(String prefix, String middle, boolean value) {
        return new StringBuilder().append(prefix).append(value).append(middle);
    }
}
