package app.qualifier

/**
 * Reads numbers out of byte arrays, most significant byte first.
 */
object ByteConversions {
    /** The 8 bytes from [offset] as a big-endian Long. */
    @JvmStatic
    fun readLong(offset: Int, bytes: ByteArray): Long {
        var result = 0L
        for (i in offset until offset + 8) {
            result = (result shl 8) or (bytes[i].toLong() and 0xffL)
        }
        return result
    }
}
