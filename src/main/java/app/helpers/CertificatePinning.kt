package app.helpers

import android.content.Context
import android.util.Base64
import com.pelmelin.core.R
import httpclient.HttpRequest
import httpclient.TlsSocketFactory
import java.security.MessageDigest
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

/**
 * Pins the connections to the capture vendor's server: a server is trusted only when a certificate
 * of its chain has a public key whose SHA-256 is one of the readid_certificate_pins.
 */
object CertificatePinning {

    @Throws(CertificateException::class)
    fun applyPinning(context: Context) {
        val pins = context.resources.getStringArray(R.array.readid_certificate_pins).toSet()
        if (pins.isEmpty()) {
            throw CertificateException("No certificate pins configured")
        }
        val trustManager = object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) =
                throw CertificateException("Client certificates are not trusted")

            override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
                if (chain.none { pin(it) in pins }) {
                    throw CertificateException("No pinned certificate in the server's chain")
                }
            }

            override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()
        }
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf(trustManager), null)
        HttpRequest.sslSocketFactory = TlsSocketFactory(sslContext)
    }

    private fun pin(certificate: X509Certificate): String =
        Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(certificate.publicKey.encoded), Base64.NO_WRAP)
}
