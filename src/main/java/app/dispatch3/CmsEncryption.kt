package app.dispatch3

import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils
import org.bouncycastle.cms.CMSAlgorithm
import org.bouncycastle.cms.CMSEnvelopedDataStreamGenerator
import org.bouncycastle.cms.CMSException
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator
import passport.apdu.CryptoProvider
import session.body.MimeRequestPart
import session.body.MultipartBody
import java.io.IOException
import java.io.OutputStream
import java.security.GeneralSecurityException
import java.security.cert.Certificate

/**
 * Helpers for CMS enveloped-data encryption of request bodies.
 */
abstract class CmsEncryption {
    companion object {
        val MIME_ENCRYPTION_MODE = 0
        /**
         * Every Bouncy Castle JCE builder below uses this provider, so key wrapping and content
         * encryption run on the same one.
         */
        private val provider = CryptoProvider.provider

        // Wraps the part for encryption only when a certificate is available
        fun encryptRequestPart(mimeRequestPart: MimeRequestPart, certificate: Certificate?)
            : MimeRequestPart = certificate?.let { MultipartBody(mimeRequestPart, certificate, 2) } ?: mimeRequestPart

        /**
         * Opens an output stream that encrypts written data before outputting it.
         *
         * @param  stream  the stream that the encrypted data will be written to
         * @param  certificate  the certificate that is to be used for obtaining the encryption key
         * @return  a stream that encrypts data written to it before outputting it to `stream`
         * @throws java.io.IOException if an I/O error occurs while setting up the encrypted output stream
         */
        @Throws(IOException::class)
        fun openEncryptedStream(stream: OutputStream, certificate: Certificate): OutputStream {
            // The recipient is identified by a subject key identifier derived from this public
            // key. Only the holder of the matching private key can decrypt.
            val publicKey = certificate.publicKey
            try {
                return CMSEnvelopedDataStreamGenerator().run {
                    addRecipientInfoGenerator(JceKeyTransRecipientInfoGenerator(JcaX509ExtensionUtils().createSubjectKeyIdentifier(publicKey).keyIdentifier, publicKey).setProvider(provider))
                    // Content is encrypted with AES-256-CBC under a fresh content key, which is
                    // wrapped with the recipient's public key. The returned stream must be closed
                    // to finish the CMS structure.
                    this.open(stream, JceCMSContentEncryptorBuilder(CMSAlgorithm.AES256_CBC).setProvider(provider).build())
                }
            } catch (e: CMSException) {
                // CMS and JCA failures are both wrapped as IOException, so callers handle one
                // exception type.
                throw IOException("Could not create encrypted output stream", e)
            } catch (e: GeneralSecurityException) {
                throw IOException("Could not create encrypted output stream", e)
            }
        }
    }
}
