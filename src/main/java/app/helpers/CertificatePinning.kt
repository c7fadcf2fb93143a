/*
 * applyPinning reads the pins, builds a TLS context around a trust manager that checks them, and
 * installs its socket factory as HttpRequest.sslSocketFactory; each call replaces the factory set
 * by the one before.
 */
package app.helpers

import android.content.Context
import android.util.Base64
import com.pelmelin.core.R
import httpclient.HttpRequest
import httpclient.TlsSocketFactory
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

/**
 * Pins the connections to the capture vendor's server: a server is trusted only when a certificate
 * of its chain has a public key whose SHA-256 is one of the readid_certificate_pins, and the
 * certificates before it are signed each by the next.
 */
object CertificatePinning {

    @Throws(CertificateException::class)
    fun applyPinning(context: Context) {
        val pins = context.resources.getStringArray(R.array.readid_certificate_pins).toSet()
        // An empty pin array fails here, when pinning is set up, rather than at the first
        // connection.
        if (pins.isEmpty()) {
            throw CertificateException("No certificate pins configured")
        }
        val trustManager = object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) =
                throw CertificateException("Client certificates are not trusted")

            override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
                // The first certificate whose pin matches is used, counting from the leaf at index
                // 0.
                val pinned = chain.indexOfFirst { pin(it) in pins }
                if (pinned < 0) {
                    throw CertificateException("No pinned certificate in the server's chain")
                }
                try {
                    // Each certificate before the pinned one must verify with the next one's key.
                    // For [leaf, intermediate, root] with the intermediate pinned, only the leaf
                    // is checked, against the intermediate's key; a pinned leaf skips the loop.
                    for (i in 0 until pinned) chain[i].verify(chain[i + 1].publicKey)
                } catch (e: GeneralSecurityException) {
                    throw CertificateException("The server's chain is not signed up to its pinned certificate", e)
                }
            }

            override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()
        }
        val sslContext = SSLContext.getInstance("TLS")
        // No key managers are given, so the client presents no certificate; a null SecureRandom
        // makes the platform use its default.
        sslContext.init(null, arrayOf(trustManager), null)
        HttpRequest.sslSocketFactory = TlsSocketFactory(sslContext)
    }

    /**
     * Hashes the key's encoded form and base64-encodes it without line breaks, so the 32-byte
     * digest becomes a 44-character string that must match a pin exactly.
     */
    private fun pin(certificate: X509Certificate): String =
        Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(certificate.publicKey.encoded), Base64.NO_WRAP)
}
