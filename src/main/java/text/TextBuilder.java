package text;

public final class TextBuilder {
    private TextBuilder() {
    }

    /** Appends first and second to builder and returns the whole text. */
    public static String appendAll(StringBuilder builder, Object first, String second) {
        return builder.append(first).append(second).toString();
    }
}
