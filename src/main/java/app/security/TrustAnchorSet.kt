/*
 * Groups CA certificates by subject principal, keeping insertion order and dropping duplicates
 * within a subject; equality and hash both come from that grouped map.
 */
package app.security

import java.security.cert.X509Certificate
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import javax.security.auth.x500.X500Principal

class TrustAnchorSet(vararg caCerts: X509Certificate) {

    val certsBySubject: LinkedHashMap<X500Principal, LinkedHashSet<X509Certificate>> = LinkedHashMap()

    init {
        // Certificates sharing a subject go into one set, so a certificate passed twice is stored
        // once.
        caCerts.forEach { cert ->
            val certs = certsBySubject.getOrPut(cert.subjectX500Principal) { LinkedHashSet() }
            certs.add(cert)
        }
    }

    override fun equals(other: Any?): Boolean {
        return other === this || (other is TrustAnchorSet && other.certsBySubject == this.certsBySubject)
    }

    override fun hashCode(): Int {
        return certsBySubject.hashCode()
    }

}
