/*
 * Handles a successful remote EDL lookup. It parses the returned bytes into a DocumentInfoDatabase
 * and finds the entry for the stored type, code and country. It then passes that entry through
 * RemoteDocumentDB.recordResult, which logs only uncached results, and on to the success handler.
 * A parse failure goes to the ErrorFallbackHandler, which reports null instead of an error.
 */
package nfc.callback

import app.document.DocumentInfoDatabase
import app.metadata.MetadataQuery
import java.io.ByteArrayInputStream
import java.io.IOException
import nl.galtatia.mrtd.util.CachedSuccessHandler
import nl.galtatia.mrtd.util.SuccessHandler

internal class CachedDocumentCallback(
    val documentCode: String,
    val issuingCountry: String?,
    val documentType: Int,
    val successHandler: SuccessHandler,
    val remoteDocumentDB: RemoteDocumentDB,
    val errorHandler: ErrorFallbackHandler
) : CachedSuccessHandler {
    override fun onSuccess(result: Any, cached: Boolean) {
        try {
            // The result must be a ByteArray; any other type throws ClassCastException, which the
            // IOException catch does not handle.
            val database = DocumentInfoDatabase(ByteArrayInputStream(result as ByteArray))
            val documentVersion = database.findDocumentInfo(
                documentType,
                documentCode,
                issuingCountry,
                null,
                null
            )
            val version = remoteDocumentDB.recordResult(
                database,
                MetadataQuery(
                    documentCode,
                    issuingCountry,
                    null, null,
                    documentType.toString()
                ),
                documentVersion,
                cached
            )
            successHandler.onSuccess(version)
        } catch (e: IOException) {
            errorHandler.onError(e)
        }
    }
}
