// Stand-in for the health RPC SDK's certificate helper (vendor SDK, not served): the SHA-1
// fingerprint of a signing certificate as upper-case hex pairs joined by colons ("B5:8D:...").
package com.heytap.health.rpc

import java.security.MessageDigest

object h_2 {
    @JvmStatic
    fun a(certificate: ByteArray): String =
        MessageDigest.getInstance("SHA-1").digest(certificate).joinToString(":") { "%02X".format(it) }
}
