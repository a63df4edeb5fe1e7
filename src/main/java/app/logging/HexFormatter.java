package app.logging;

/** Appends a number in hex to a log message that already holds its prefix. */
public final class HexFormatter {
    private HexFormatter() {
    }

    public static String appendHex(int value, StringBuilder builder) {
        return builder.append(Integer.toHexString(value)).toString();
    }
}
