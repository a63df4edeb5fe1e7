package melody.mapper;

public final class StringAppender {
    private StringAppender() {
    }

    /** Appends first and second to builder and returns the whole text. */
    public static String appendAll(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
