/*
 * Handles a successful remote ICAO lookup. The returned bytes are parsed into a
 * DocumentInfoDatabase and searched with type -1 plus the stored code, country and dates. The
 * result then passes through RemoteDocumentDB.recordResult to the success handler. Unlike the EDL
 * callback, the logged query carries the dates and no document type. An IOException while parsing
 * goes to the fallback handler, which delivers null.
 */
package nfc.callback

import app.document.DocumentInfoDatabase
import app.metadata.MetadataQuery
import java.io.ByteArrayInputStream
import java.io.IOException
import nl.galtatia.mrtd.util.CachedSuccessHandler
import nl.galtatia.mrtd.util.SuccessHandler

internal class IcaoDocumentCallback(
    private val documentCode: String,
    private val issuingCountry: String?,
    private val dateOfBirth: String?,
    private val expiration: String?,
    private val successHandler: SuccessHandler,
    private val remoteDocumentDB: RemoteDocumentDB,
    private val errorHandler: ErrorFallbackHandler
) : CachedSuccessHandler {
    override fun onSuccess(result: Any, cached: Boolean) {
        try {
            // A result that is not a ByteArray throws ClassCastException, which falls outside the
            // catch.
            val database = DocumentInfoDatabase(ByteArrayInputStream(result as ByteArray))
            val documentVersion = database.findDocumentInfo(
                -1,
                documentCode,
                issuingCountry,
                dateOfBirth,
                expiration
            )
            val version = remoteDocumentDB.recordResult(
                database,
                MetadataQuery(
                    documentCode, issuingCountry, dateOfBirth, expiration,
                    null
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
