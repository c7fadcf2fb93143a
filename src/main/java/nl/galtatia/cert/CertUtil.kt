/*
 * Builds a Collection CertStore that holds every certificate in a key store.
 */
package nl.galtatia.cert

import java.security.KeyStore
import java.security.cert.CertStore
import java.security.cert.CollectionCertStoreParameters

/** Turns a CSCA key store into the certificate store the chip verifier trusts. */
object CertUtil {
    /**
     * mapNotNull drops aliases with no certificate, and an empty key store gives an empty store.
     * The list is taken once per call.
     */
    @JvmStatic
    fun createTrustedCertStore(keyStore: KeyStore): CertStore =
        CertStore.getInstance(
            "Collection",
            CollectionCertStoreParameters(keyStore.aliases().toList().mapNotNull { keyStore.getCertificate(it) })
        )
}
