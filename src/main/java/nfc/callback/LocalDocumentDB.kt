/*
 * Builds its database once, during construction, so read or decrypt failures surface from the
 * constructor as IOException. Each lookup wraps the given version as a client-sourced
 * DocumentInfo2, stamped with the database's creation time, and then logs it.
 */
package nfc.callback

import analytics5.MetadataEventLogger
import app.document.DocumentInfoDatabase
import app.document.DocumentVersion
import app.metadata.MetadataQuery
import java.io.IOException
import java.io.InputStream
import java.security.GeneralSecurityException
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import nl.galtatia.mrtd.model.DocumentMetadata
import nl.galtatia.nfcjmrtd.NfcReadAnalyticsLogger
import passport.nfc.DigestHelper

/**
 * Document metadata database bundled with the app. When a version string is given, the
 * stream is decrypted with a key derived from it.
 */
internal class LocalDocumentDB @Throws(IOException::class) constructor(
    inputStream: InputStream,
    version: String,
    val sessionTracker: NfcReadAnalyticsLogger?,
    val sessionId: String
) {
    val database = try {
        // An empty version string skips decryption and reads the stream as it is.
        if (version.isEmpty()) {
            DocumentInfoDatabase(inputStream)
        } else {
            val keySpec = SecretKeySpec(DigestHelper.digest(version), "AES")
            val decryptor = Cipher.getInstance("AES/CBC/PKCS7Padding", DigestHelper.PROVIDER)
            val ivSpec = IvParameterSpec(ByteArray(16))
            decryptor.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
            // Decryption happens as DocumentInfoDatabase reads from this stream.
            val cipherIS = CipherInputStream(inputStream, decryptor)
            DocumentInfoDatabase(cipherIS)
        }
    } catch (e: GeneralSecurityException) {
        // Key and cipher setup failures are rewrapped, so callers only need to catch IOException.
        throw IOException("Could not decrypt database", e)
    }

    fun lookup(metadata: DocumentVersion?, metadataQuery: MetadataQuery): DocumentInfo2 {
        val version = DocumentInfo2(
            DocumentMetadata.Source.CLIENT,
            database.creationTimestamp,
            metadata
        )

        // Local lookups are logged on every call, unlike server results, which skip logging when
        // they are cached.
        MetadataEventLogger.logMetadataRetrieved(
            sessionId,
            DocumentMetadata.Source.CLIENT, database.creationTimestamp, metadataQuery, metadata
        )
        // A null tracker skips session logging, but the event logger above still records the
        // lookup.
        sessionTracker?.logDocumentMetadata(metadataQuery, version)
        sessionTracker?.sendLogs()
        return version
    }
}
