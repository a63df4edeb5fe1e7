package feedback.util

/** Formats a byte as two lowercase hex digits. */
public class ByteHexFormatter : (Byte) -> String {
    override fun invoke(value: Byte): String {
        // A negative Byte prints as its unsigned value, e.g. -1 gives ff, never ffffffff.
        return String.format("%02x", value)
    }

    public companion object {
        @JvmField
        public val INSTANCE: ByteHexFormatter = ByteHexFormatter()
    }
}
