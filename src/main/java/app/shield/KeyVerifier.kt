package app.shield

import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64

/**
 * The trusted public keys that a signed key is checked against, and the ECDSA check itself. No
 * trusted key ships with this build and none is made here, so the list is empty and every signed
 * key is refused: the check stays in force.
 */
object KeyVerifier {

    /** One trusted key: its X.509 encoding in Base64 and its status ("OK" when usable). */
    class PublicKeyEntry(@JvmField val key: String, @JvmField val status: String)

    private val trustedKeys: List<PublicKeyEntry> = emptyList()

    @JvmStatic
    fun publicKeys(): List<PublicKeyEntry> = trustedKeys

    /** Whether signatureBytes signs data under the EC public key. */
    @JvmStatic
    fun verify(key: String, signature: Signature, data: ByteArray, signatureBytes: ByteArray): Boolean {
        val publicKey = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(key)))
        signature.initVerify(publicKey)
        signature.update(data)
        return signature.verify(signatureBytes)
    }
}
