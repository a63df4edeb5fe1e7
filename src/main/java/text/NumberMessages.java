package text;

public final class NumberMessages {
    private NumberMessages() {
    }

    /** A builder holding prefix, number and suffix, for the caller to append the rest. */
    public static StringBuilder build(Object number, String prefix, String suffix) {
        return new StringBuilder(prefix).append(number).append(suffix);
    }
}
