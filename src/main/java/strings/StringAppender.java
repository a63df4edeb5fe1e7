package strings;

public final class StringAppender {
    private StringAppender() {
    }

    /** Appends value to builder and returns the whole text. */
    public static String appendTo(Object value, StringBuilder builder) {
        return builder.append(value).toString();
    }
}
