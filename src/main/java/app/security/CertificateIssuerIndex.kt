/*
 * Indexes CA certificates by subject name to find a certificate's issuer. A lookup takes the
 * candidates whose subject equals the certificate's issuer and returns the first one, in insertion
 * order, whose public key verifies its signature.
 */
package app.security

import java.security.cert.X509Certificate
import java.util.LinkedHashMap
import java.util.LinkedHashSet

import javax.security.auth.x500.X500Principal
import okhttp3.internal.tls.TrustRootIndex

class CertificateIssuerIndex(vararg caCerts: X509Certificate) : TrustRootIndex {

    val issuersByPrincipal = LinkedHashMap<X500Principal, LinkedHashSet<X509Certificate>>()

    init {
        caCerts.forEach { caCert ->
            issuersByPrincipal.getOrPut(caCert.subjectX500Principal) { LinkedHashSet() }.add(caCert)
        }
    }

    override fun findByIssuerAndSignature(cert: X509Certificate): X509Certificate? {
        return issuersByPrincipal[cert.issuerX500Principal]?.firstOrNull { possibleCa ->
            try {
                // Any verification failure rejects only this candidate. The lookup returns null
                // when none match.
                cert.verify(possibleCa.publicKey)
                true
            } catch (e: Exception) {
                false
            }
        }
    }

    override fun equals(other: Any?) = other === this || (other is CertificateIssuerIndex && other.issuersByPrincipal == issuersByPrincipal)

    override fun hashCode() = issuersByPrincipal.hashCode()

}
