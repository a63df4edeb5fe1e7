package app.concat;

/**
 * Log texts with a number set between text parts.
 */
public final class ConcatHelper {
    private ConcatHelper() {
    }

    /**
     * A builder holding prefix, text and label, then value and suffix: for example
     * ("name=", "x", ", status=", 3, ", adr=") holds "name=x, status=3, adr=".
     */
    public static StringBuilder builderWithInt(int value, String prefix, String text, String label, String suffix) {
        return new StringBuilder(prefix).append(text).append(label).append(value).append(suffix);
    }
}
