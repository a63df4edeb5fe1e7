package strings;

public final class StringBuilders {
    private StringBuilders() {
    }

    /** A builder holding first and second, for the caller to append the rest. */
    public static StringBuilder concat(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
