package app.codec;

/**
 * Byte array conversions.
 */
public final class ByteCodec {
    private ByteCodec() {
    }

    /** Four bytes, most significant first, as an int. */
    public static int bytesToInt(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
    }
}
