package strings;

public final class StringBuilderUtils {
    private StringBuilderUtils() {
    }

    /**
     * label1 + first + label2 + second + label3 in a builder for the caller to append the rest;
     * e.g. ("red", "productId:", "0412", " color:", " series:") gives
     * "productId:0412 color:red series:".
     */
    public static StringBuilder concat(Object second, String label1, Object first, String label2, String label3) {
        return new StringBuilder(label1).append(first).append(label2).append(second).append(label3);
    }
}
