package text;

/**
 * Appends a run of log values to a builder in the order given.
 */
public final class StringBuilderHelper {
    private StringBuilderHelper() {
    }

    public static void appendValues(StringBuilder builder, int first, String separator, int second, String suffix) {
        builder.append(first);
        builder.append(separator);
        builder.append(second);
        builder.append(suffix);
    }
}
