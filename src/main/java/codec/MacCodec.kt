package codec

import java.security.MessageDigest
import java.util.Locale

/**
 * Encodes a Bluetooth address for the device-card table, so the shared provider never holds the
 * plain address: the SHA-256 of the upper-case address, as lower-case hex. The same address always
 * gives the same text, so rows can be matched by it.
 */
object MacCodec {
    @JvmStatic
    fun encodeMac(mac: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(mac.uppercase(Locale.ROOT).toByteArray(Charsets.UTF_8))
        val builder = StringBuilder(digest.size * 2)
        for (b in digest) {
            builder.append(String.format(Locale.ROOT, "%02x", b.toInt() and 0xff))
        }
        return builder.toString()
    }
}
