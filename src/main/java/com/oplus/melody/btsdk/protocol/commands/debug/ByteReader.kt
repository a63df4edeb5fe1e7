package com.oplus.melody.btsdk.protocol.commands.debug

/**
 * Reads the unsigned values of the debug records: ints of one to four bytes and 4-byte floats,
 * little-endian like the rest of the device's packets.
 */
object ByteReader {

    /** The length bytes from offset as one unsigned int; littleEndian puts the first byte lowest. */
    @JvmStatic
    fun readInt(data: ByteArray, offset: Int, length: Int, littleEndian: Boolean): Int {
        var value = 0
        for (i in 0 until length) {
            val b = data[offset + i].toInt() and 0xFF
            value = if (littleEndian) value or (b shl (8 * i)) else (value shl 8) or b
        }
        return value
    }

    /** The little-endian float of the four bytes from offset. */
    @JvmStatic
    fun readFloat(offset: Int, data: ByteArray): Float =
        java.lang.Float.intBitsToFloat(readInt(data, offset, 4, true))
}
