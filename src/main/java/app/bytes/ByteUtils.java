package app.bytes;

/**
 * Reads unsigned bytes as an int.
 */
public final class ByteUtils {
    private ByteUtils() {
    }

    /**
     * The length bytes from offset as one int: the first byte is the most significant when
     * bigEndian, the least significant otherwise.
     */
    public static int toInt(byte[] bytes, int offset, int length, boolean bigEndian) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            int b = bytes[offset + i] & 0xFF;
            if (bigEndian) {
                value = (value << 8) | b;
            } else {
                value |= b << (8 * i);
            }
        }
        return value;
    }
}
