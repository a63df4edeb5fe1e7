package app.bluetooth.spp;

/**
 * One-byte packet headers, matched by content with Arrays.equals rather than by identity.
 */
public final class FlagBytes {
    public static final byte[] FLAG_ACK = {0};
    public static final byte[] FLAG_OVER = {1};
    public static final byte[] FLAG_DATA = {2};
    public static final byte[] FLAG_DATA_WITH_ACK = {3};
}
