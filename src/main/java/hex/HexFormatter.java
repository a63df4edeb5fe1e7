package hex;

/**
 * Finishes a log line with a value in hex, e.g. 265 after "cmd=0x" gives "cmd=0x109".
 */
public final class HexFormatter {
    private HexFormatter() {
    }

    public static String appendHex(int value, StringBuilder builder) {
        builder.append(Integer.toHexString(value));
        return builder.toString();
    }
}
