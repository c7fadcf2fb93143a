/*
 * Answers document metadata lookups for a session in one of two ways. When the session is a
 * MetadataRetriever, the query goes to the server through it, and the answer arrives later in a
 * CachedDocumentCallback or IcaoDocumentCallback. Otherwise the bundled LocalDocumentDB is
 * searched, and the handler is called before the method returns. In both cases a null document
 * code, a failed request or an unreadable answer reaches the SuccessHandler as null, never as an
 * error. The companion normalizes codes before any query and maps returned metadata to chip
 * support and read location values.
 */
package nfc.callback

import android.content.Context
import android.content.res.AssetManager
import android.util.Log
import app.metadata.MetadataQuery
import java.io.IOException
import java.util.Locale
import nl.galtatia.iddoc.connector.api.MetadataRetriever
import nl.galtatia.mrtd.model.NFCChipSupport
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.util.SuccessHandler
import nl.galtatia.nfclocation.DocNFCLocation
import nl.galtatia.nfcjmrtd.NfcReadAnalyticsLogger
import app.util.StringUtils
import net.sf.scuba.data.Country

internal class DocumentInfoRepository {

    /**
     * Null when the first constructor gets a MetadataRetriever session, since the server path
     * never reads it.
     */
    val localDocumentDB: LocalDocumentDB?
    val remoteDocumentDB: RemoteDocumentDB

    constructor(context: Context, readIDSession: ReadIDSession) {
        val sessionLogger = NfcReadAnalyticsLogger(context, readIDSession)
        remoteDocumentDB = RemoteDocumentDB(readIDSession, sessionLogger)
        // The bundled asset is opened only for sessions that are not a MetadataRetriever.
        localDocumentDB = if (readIDSession !is MetadataRetriever) {
            try {
                val inputStream = context.assets.open(
                    "metadata.enc",
                    AssetManager.ACCESS_STREAMING
                )

                // This resource string is the version LocalDocumentDB receives; a non-empty value
                // makes it decrypt the asset with a key derived from it.
                val integritySha = context.getString(
                    context.resources.getIdentifier(
                        "readid_verifier_version",
                        "string",
                        context.packageName
                    )
                )
                val sessionId = readIDSession.sessionId
                LocalDocumentDB(inputStream, integritySha, sessionLogger, sessionId)
            } catch (e: IOException) {
                throw IllegalArgumentException("No database available for document info. For Client-Server: pass a valid ClientServerReadIDSession. For Client-Only: make sure you have added galtatia-mrtd-verifier-android to your dependencies.")
            }
        } else {
            null
        }
    }

    /**
     * Create DocumentInfoRepository.
     */
    constructor(context: Context, localDocumentDB: LocalDocumentDB, readIDSession: ReadIDSession) {
        val sessionLogger = NfcReadAnalyticsLogger(context, readIDSession)
        remoteDocumentDB = RemoteDocumentDB(readIDSession, sessionLogger)
        // An injected database is kept even for a MetadataRetriever session, but lookups then take
        // the server path and never use it.
        this.localDocumentDB = localDocumentDB
    }

    fun getEdlDocumentMetadata(
        documentCode: String?,
        mrtdSubType: String?,
        documentType: Int,
        successHandler: SuccessHandler
    ) {

        // With no code there is nothing to look up, so the handler gets null at once, with no
        // normalization or logging.
        if (documentCode == null) {
            successHandler.onSuccess(null)
            return
        }
        val typedDocumentCode = normalizeDocumentCode(documentCode)
        val typedMrtdSubType = normalizeIssuingCountry(mrtdSubType)

        // The session type alone decides between the server lookup and the local one.
        if (remoteDocumentDB.readIDSession is MetadataRetriever) {
            // Kind 1 is neither 0 nor 2, so failures are logged as EDL lookups and still deliver
            // null.
            val errorHandler = ErrorFallbackHandler(successHandler, 1)
            val readIDSession = remoteDocumentDB.readIDSession
            // readIDSession is a plain val, so this repeats the outer check and cannot throw; it
            // gives the local a smart cast to MetadataRetriever.
            if (readIDSession !is MetadataRetriever) {
                throw IllegalStateException("Only call getEDLDocumentMetadata() when canQuery() returns true!")
            }
            // The same fallback handler is passed twice: the session uses it for request failures,
            // and the callback uses it for answers it cannot parse.
            readIDSession.getEDLDocumentInfo(
                typedDocumentCode,
                typedMrtdSubType,
                documentType.toString(),
                CachedDocumentCallback(
                    typedDocumentCode,
                    typedMrtdSubType,
                    documentType,
                    successHandler,
                    remoteDocumentDB,
                    errorHandler
                ),
                errorHandler
            )
        } else {
            val result = localDocumentDB?.let { db ->
                val version =
                    db.database.findDocumentInfo(
                        documentType,
                        typedDocumentCode,
                        typedMrtdSubType,
                        null,
                        null
                    )
                db.lookup(
                    version,
                    MetadataQuery(
                        typedDocumentCode,
                        typedMrtdSubType,
                        null, null,
                        documentType.toString()
                    )
                )
            }
            // Here the handler runs synchronously, and it gets null only if no local database is
            // set.
            successHandler.onSuccess(result)
        }
    }
    fun getIcaoDocumentMetadata(
        documentCode: String?,
        mrtdSubType: String?,
        dateOfBirth: String?,
        expiration: String?,
        successHandler: SuccessHandler
    ) {
        if (documentCode == null) {
            successHandler.onSuccess(null)
            return
        }
        val typedDocumentCode = normalizeDocumentCode(documentCode)
        val typedMrtdSubType = normalizeIssuingCountry(mrtdSubType)
        if (remoteDocumentDB.readIDSession is MetadataRetriever) {
            // This takes the same path choice as the EDL lookup, but kind 0 makes failures log as
            // ICAO.
            val errorHandler = ErrorFallbackHandler(successHandler, 0)
            val readIDSession = remoteDocumentDB.readIDSession
            if (readIDSession !is MetadataRetriever) {
                throw IllegalStateException("Only call getICAODocumentMetadata() when canQuery() returns true!")
            }
            // The dates are passed through as given, with no normalization or format check.
            readIDSession.getICAODocumentInfo(
                typedDocumentCode,
                typedMrtdSubType,
                dateOfBirth,
                expiration,
                IcaoDocumentCallback(
                    typedDocumentCode,
                    typedMrtdSubType,
                    dateOfBirth,
                    expiration,
                    successHandler,
                    remoteDocumentDB,
                    errorHandler
                ),
                errorHandler
            )
        } else {
            val result = localDocumentDB?.let { db ->
                val version =
                    db.database.findDocumentInfo(
                        -1,
                        typedDocumentCode,
                        typedMrtdSubType,
                        dateOfBirth,
                        expiration
                    )
                db.lookup(
                    version, MetadataQuery(
                        typedDocumentCode,
                        typedMrtdSubType,
                        dateOfBirth, expiration, null
                    )
                )
            }
            successHandler.onSuccess(result)
        }
    }

    companion object {
        private const val TAG = "DocumentDB"

        fun normalizeDocumentCode(documentCode: String): String {
            val normalized = documentCode.uppercase(Locale.getDefault())
            // The code is uppercased, then a warning is logged unless it is exactly two
            // characters: one of A, C, D, I, P or V, followed by a digit, a letter or '<'. The
            // code is returned either way, so "p<" gives "P<" silently and "x1" gives "X1" with a
            // warning.
            if (normalized.length != 2 || !Regex("""^[ACDIPV][0-9A-Z<]""").containsMatchIn(normalized)) {
                Log.w(
                    TAG,
                    "Invalid document code: $documentCode"
                )
            }
            return normalized
        }

        /**
         * Null stays null. Codes that are not three long, or that Country rejects, come
         * back uppercased with a warning; "abcd" gives "ABCD".
         */
        fun normalizeIssuingCountry(mrtdSubType: String?): String? {
            if (mrtdSubType == null) return null
            val upper = mrtdSubType.uppercase(Locale.getDefault())
            if (upper.length != 3) {
                Log.w(TAG, "Invalid issuing country alpha 3 code length: $mrtdSubType")
                return upper
            }
            try {
                // A three-letter code that Country accepts comes back in its alpha-3 form, so
                // "nld" gives "NLD".
                return Country.getInstance(upper).toAlpha3Code()
            } catch (e: IllegalArgumentException) {
                Log.w(TAG, "Unknown issuing country alpha 3 code: $mrtdSubType")
                return upper
            }

        }

        /**
         * Maps through ResultMaps.kindMap, so NO_CHIP gives NO_NFC_CHIP. Missing metadata gives
         * null, and an unmapped value gives UNKNOWN.
         */
        fun toNfcChipSupport(versionInfo: DocumentInfo2?): NFCChipSupport? {
            val chipSupport = versionInfo?.metadata?.chipSupport ?: return null
            // The enum's ordinal indexes kindMap, and the number found there selects the result.
            return when (ResultMaps.kindMap[chipSupport.ordinal]) {
                1 -> NFCChipSupport.SUPPORTED
                2 -> NFCChipSupport.NO_NFC_CHIP
                3 -> NFCChipSupport.UNSUPPORTED
                else -> NFCChipSupport.UNKNOWN
            }
        }

        /**
         * Maps the read location code (1 to 5) through ResultMaps.stateMap. Unlike chip support,
         * an unset or unmapped code gives null here, not a fallback value.
         */
        fun toNfcLocation(versionInfo: DocumentInfo2?): DocNFCLocation? {
            val readLocation = versionInfo?.metadata?.readLocation ?: return null
            // StringUtils.ordinal turns the location into an index; getOrNull gives null for an
            // index outside stateMap instead of throwing.
            return when (ResultMaps.stateMap.getOrNull(StringUtils.ordinal(readLocation))) {
                1 -> DocNFCLocation.PASSPORT_FRONT_LOW
                2 -> DocNFCLocation.PASSPORT_FRONT_MIDDLE
                3 -> DocNFCLocation.PASSPORT_INNER_BACK_MIDDLE
                4 -> DocNFCLocation.ID_CARD
                5 -> DocNFCLocation.EDL
                else -> null
            }
        }
    }
}
