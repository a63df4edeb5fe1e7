package listener;

/**
 * Log text builders.
 */
public final class ClickListener {
    private ClickListener() {
    }

    /** Starts a builder with two labelled flags; the last label is left open for the caller. */
    public static StringBuilder newMessageBuilder(String label1, boolean value1, String label2, boolean value2, String label3) {
        return new StringBuilder(label1).append(value1).append(label2).append(value2).append(label3);
    }
}
