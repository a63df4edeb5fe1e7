package app.hex;

/**
 * Log texts that end in a number written in hexadecimal.
 */
public final class HexAppender {
    private HexAppender() {
    }

    /** The builder's text followed by value in lower-case hex without leading zeros. */
    public static String appendHex(int value, StringBuilder builder) {
        return builder.append(Integer.toHexString(value)).toString();
    }
}
