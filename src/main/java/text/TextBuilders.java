package text;

public final class TextBuilders {
    private TextBuilders() {
    }

    /** Appends first and second to builder and returns the whole text. */
    public static String appendBoth(StringBuilder builder, Object first, String second) {
        return builder.append(first).append(second).toString();
    }
}
