// Stand-in for the device-card SDK's FileUtil (vendor SDK, not served).
package com.oplus.mydevices.sdk.devResource.utils

import java.security.MessageDigest

object FileUtil {
    /** Lower-case hex MD5 of the UTF-8 bytes of [text]. */
    @JvmStatic
    fun getMd5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
