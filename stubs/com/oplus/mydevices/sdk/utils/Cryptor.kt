// Stand-in for the device-card SDK's Cryptor (vendor SDK, not served): holds an encrypted text with its IV.
package com.oplus.mydevices.sdk.utils

object Cryptor {
    data class EncryptedPayload(
        val cipherText: String,
        val iv: String,
    )
}
