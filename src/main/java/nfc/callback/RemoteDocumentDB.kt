/*
 * Turns a parsed server answer into a DocumentInfo2 marked as server-sourced. For fresh answers
 * only, it records the result with the event logger and the session logger before returning it.
 */
package nfc.callback

import app.document.DocumentInfoDatabase
import app.document.DocumentVersion
import app.metadata.MetadataQuery
import analytics5.MetadataEventLogger
import nl.galtatia.mrtd.model.DocumentMetadata
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.nfcjmrtd.NfcReadAnalyticsLogger

internal class RemoteDocumentDB(val readIDSession: ReadIDSession, private val sessionLogger: NfcReadAnalyticsLogger) {

    fun recordResult(
        database: DocumentInfoDatabase,
        metadataQuery: MetadataQuery,
        documentVersion: DocumentVersion?,
        cached: Boolean
    ): DocumentInfo2 {
        val version = DocumentInfo2(
            DocumentMetadata.Source.SERVER,
            database.creationTimestamp,
            documentVersion
        )
        // Cached answers still get SERVER as their source but are returned without any logging.
        if (!cached) {
            MetadataEventLogger.logMetadataRetrieved(
                readIDSession.sessionId,
                DocumentMetadata.Source.SERVER,
                database.creationTimestamp,
                metadataQuery,
                documentVersion
            )
            sessionLogger.logDocumentMetadata(metadataQuery, version)
            sessionLogger.sendLogs()
        }
        return version
    }
}
