package nl.galtatia.logging.android

import android.content.Context
import app.logging.LogPoster
import java.util.UUID
import java.util.logging.Level
import kotlin.concurrent.thread
import nl.galtatia.analytics.models.DocumentMetadata
import nl.galtatia.analytics.models.DocumentMetadataQuery
import nl.galtatia.analytics.models.NfcStatusCodeCountsType
import nl.galtatia.iddoc.connector.api.AnalyticsSender
import nl.galtatia.logging.NFCReaderPhase
import nl.galtatia.logging.data.LogMessage
import nl.galtatia.mrtd.model.AccessControlLimitation
import nl.galtatia.mrtd.model.DocumentMetadata.Source
import nl.galtatia.mrtd.model.NFCChipSupport
import nl.galtatia.mrtd.model.NFCReadLocation
import nl.galtatia.mrtd.model.ReadIDSession

/**
 * Collects the capture SDK's analytics of one session in a LogMessage. send() hands it to the
 * session when the session posts analytics to the server (client-server), else LogPoster posts it
 * to the configured log URL while remote logging is enabled.
 */
class RemoteLogger private constructor(private val readIDSession: ReadIDSession) {

    val message = LogMessage(UUID.randomUUID())

    fun logManualKeyUsed(manualKeyUsed: Boolean) {
        message.manualKeyUsed = manualKeyUsed
    }

    fun logNFCTimeouts(nfcTimeouts: Int?) {
        message.nfcTimeouts = nfcTimeouts
    }

    fun logNfcVersion(nfcVersion: String, nfcLibVersion: String) {
        message.nfcVersion = nfcVersion
        message.nfcLibVersion = nfcLibVersion
    }

    fun logDocumentMetadataDatabase(source: Source, timestamp: Long) {
        message.documentMetadataSource = source.name
        message.documentMetadataTimestamp = timestamp
    }

    fun logDocumentMetadataQuery(documentCode: String?, issuingCountry: String?, dateOfExpiry: String?, edlVersion: String?) {
        message.documentMetadataQuery = DocumentMetadataQuery(dateOfExpiry, edlVersion, documentCode, issuingCountry)
    }

    /** Comes after the database and the query were logged; the dates are epoch millis. */
    fun logDocumentMetadataInfo(
        chipSupport: NFCChipSupport?,
        readLocation: NFCReadLocation?,
        accessControlLimitation: AccessControlLimitation?,
        extendedLengthApduFallbackSupported: Boolean?,
        firstIssued: Long?,
        validUntil: Long?
    ) {
        message.documentMetadata = DocumentMetadata(
            accessControlLimitation?.name,
            message.documentMetadataTimestamp ?: 0L,
            validUntil?.toString(),
            extendedLengthApduFallbackSupported,
            firstIssued?.toString(),
            chipSupport?.name,
            readLocation?.name,
            message.documentMetadataQuery ?: DocumentMetadataQuery(null, null, null, null),
            message.documentMetadataSource.orEmpty()
        )
    }

    fun log(level: Level, throwable: Throwable) {
        message.exceptions.add("$level: $throwable")
    }

    fun log(
        phase: NFCReaderPhase,
        apduEventCount: Int,
        bytesReceived: Int,
        bytesSent: Int,
        duration: Int,
        maxCommandApduSize: Int,
        maxResponseApduSize: Int,
        readerStatus: String
    ) {
        message.nfcPhases[phase.name] = LogMessage.NfcPhaseMetric(
            apduEventCount, bytesReceived, bytesSent, duration, maxCommandApduSize, maxResponseApduSize, readerStatus
        )
    }

    /** Adds to the phase logged last by log(phase, ...); a phase not logged yet is skipped. */
    fun logNFCCommunicationStatusCode(phase: NFCReaderPhase, statusCode: Int, count: Int) {
        message.nfcPhases[phase.name]?.statusCodes?.add(NfcStatusCodeCountsType(Integer.toHexString(statusCode).uppercase(), count))
    }

    fun logNFCFindTime(findTime: Long) {
        message.nfcFindTime = findTime
    }

    fun logNFCReadTime(readTime: Long) {
        message.nfcReadTime = readTime
    }

    fun logChipRead(successful: Boolean, extendedLengthApduUsed: Boolean?) {
        message.chipReadSuccessful = successful
        message.extendedLengthApduUsed = extendedLengthApduUsed
    }

    fun send() {
        if (readIDSession is AnalyticsSender) {
            readIDSession.sendAnalytics(message)
        } else {
            LogPoster().gson?.toJson(message)?.let { thread { LogPoster.postLog(it) } }
        }
    }

    companion object {
        @JvmStatic
        fun create(context: Context, readIDSession: ReadIDSession): RemoteLogger = RemoteLogger(readIDSession)
    }
}
