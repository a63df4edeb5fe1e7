package text;

public final class MessageFormatter {
    private MessageFormatter() {
    }

    /** The prefix followed by the value. */
    public static String withValue(Object value, String prefix) {
        return prefix + value;
    }
}
