package text;

public final class TextConcat {
    private TextConcat() {
    }

    /** The prefix followed by the value. */
    public static String withPrefix(Object value, String prefix) {
        return prefix + value;
    }
}
