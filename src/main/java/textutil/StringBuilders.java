package textutil;

public final class StringBuilders {
    private StringBuilders() {
    }

    /** Appends value to builder and returns the whole text. */
    public static String appendAndBuild(Object value, StringBuilder builder) {
        return builder.append(value).toString();
    }
}
