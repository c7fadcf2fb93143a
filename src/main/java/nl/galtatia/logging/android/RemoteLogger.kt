/*
 * Gathers one session's chip-read analytics into a single LogMessage, through setters that each
 * fill one or a few of its fields. Most calls overwrite the earlier value. Exceptions, tag found
 * and lost times, read file names and each phase's status codes build up over calls instead. Some
 * calls rely on earlier ones: logDocumentMetadataInfo copies the source, timestamp and query
 * logged before it, and a status code attaches only to a phase already logged with log(phase,
 * ...). send() hands over and posts the whole message as it stands at that moment, and nothing in
 * this class strips document data from it.
 */
package nl.galtatia.logging.android

import android.content.Context
import app.logging.LogPoster
import java.util.Base64
import java.util.UUID
import java.util.logging.Level
import kotlin.concurrent.thread
import lds.DataGroupTags
import lds.Dg12File
import nl.galtatia.analytics.models.DocumentMetadata
import nl.galtatia.analytics.models.DocumentMetadataQuery
import nl.galtatia.analytics.models.NfcStatusCodeCountsType
import nl.galtatia.iddoc.connector.api.AnalyticsSender
import nl.galtatia.logging.ImageType
import nl.galtatia.logging.NFCReaderPhase
import nl.galtatia.logging.data.LogMessage
import nl.galtatia.mrtd.model.AccessControlLimitation
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.DocumentMetadata.Source
import nl.galtatia.mrtd.model.NFCChipSupport
import nl.galtatia.mrtd.model.NFCReadLocation
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.VerificationStatus
import org.jmrtd.lds.LDSFile
import org.jmrtd.lds.icao.DG11File
import org.jmrtd.lds.icao.DG1File

/**
 * Collects the capture SDK's analytics of one session in a LogMessage. send() hands it to the
 * session when the session posts analytics to the server (client-server), and LogPoster posts it
 * to the configured log URL while remote logging is enabled.
 */
class RemoteLogger private constructor(private val readIDSession: ReadIDSession) {

    /**
     * Every logger makes its own message with a random UUID, so two loggers never share an
     * identifier or fields. The property is read-only, but the object it refers to can be changed.
     */
    val message = LogMessage(UUID.randomUUID())

    fun logManualKeyUsed(manualKeyUsed: Boolean) {
        message.manualKeyUsed = manualKeyUsed
    }

    /**
     * Passing null clears an earlier count.
     */
    fun logNFCTimeouts(nfcTimeouts: Int?) {
        message.nfcTimeouts = nfcTimeouts
    }

    fun logNfcVersion(nfcVersion: String, nfcLibVersion: String) {
        message.nfcVersion = nfcVersion
        message.nfcLibVersion = nfcLibVersion
    }

    /**
     * Stores the enum constant's name. The timestamp later becomes DocumentMetadata's
     * creationTimestamp.
     */
    fun logDocumentMetadataDatabase(source: Source, timestamp: Long) {
        message.documentMetadataSource = source.name
        message.documentMetadataTimestamp = timestamp
    }

    /**
     * The parameter order differs from DocumentMetadataQuery's constructor, which takes
     * dateOfExpiry and edlVersion first, so the values are reordered by position here.
     */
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
        // Takes a snapshot of the source, timestamp and query logged so far. If they are missing,
        // the timestamp becomes 0L, the query has four nulls and the source is an empty string.
        // Later calls to those setters don't update this object. The limitation's name is written
        // as accessControlSupport, and each epoch-millis date is written as its decimal digits
        // through toString, while a null date stays null.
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

    /**
     * Keeps only the level and the throwable's toString, such as "SEVERE: java.io.IOException:
     * lost", without the stack trace. Entries build up in call order.
     */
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
        // Replaces any earlier metric for the same phase, which drops status codes already added
        // to it. Codes must therefore be logged after this call.
        message.nfcPhases[phase.name] = LogMessage.NfcPhaseMetric(
            apduEventCount, bytesReceived, bytesSent, duration, maxCommandApduSize, maxResponseApduSize, readerStatus
        )
    }

    /** Adds to the phase logged last by log(phase, ...); a phase not logged yet is skipped. */
    fun logNFCCommunicationStatusCode(phase: NFCReaderPhase, statusCode: Int, count: Int) {
        // Writes the status word as uppercase hex with no padding: 0x9000 gives "9000" and 0x6A82
        // gives "6A82". Each call appends an entry, so a code logged twice appears twice.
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

    fun logNFCServiceAbnormalPatternDetected(detected: Boolean) {
        message.nfcServiceAbnormalPatternDetected = detected
    }

    /**
     * Replaces the earlier technology list and attempt count.
     */
    fun logNFCTagInfo(tagTechnology: List<String>, readAttempts: Int) {
        message.tagTechnology = tagTechnology
        message.readAttempts = readAttempts
    }

    fun logDeviceNfcProperties(extendedLengthSupported: Boolean, maxTransceiveLength: Int) {
        message.extendedLengthSupported = extendedLengthSupported
        message.maxTransceiveLength = maxTransceiveLength
    }

    /** The reader's compressed trace, Base64. */
    fun logNFCTraceLog(traceLog: ByteArray) {
        // Uses the standard alphabet with padding and no line breaks; for example, the bytes 1, 2,
        // 3 give "AQID".
        message.traceLog = Base64.getEncoder().encodeToString(traceLog)
    }

    fun logTagFound() {
        // Each call appends System.currentTimeMillis(), so a tag found three times leaves three
        // entries; logTagLost works the same way.
        message.tagFoundTimestamps.add(System.currentTimeMillis())
    }

    fun logTagLost() {
        message.tagLostTimestamps.add(System.currentTimeMillis())
    }

    fun logNFCextendedLengthFallbackTriggered(triggered: Boolean) {
        message.extendedLengthFallbackTriggered = triggered
    }

    fun log(status: AccessControlStatus) {
        // Flattens the status into strings in insertion order. Each value goes through a string
        // template, so a null credential list becomes "null" and a list holding BAC prints as
        // "[BAC]". The jmrtd results are not sent.
        message.accessControlStatus = linkedMapOf<String, Any?>(
            "bac" to status.bac, "bacReason" to status.bacReason,
            "pace" to status.pace, "paceReason" to status.paceReason,
            "eacta" to status.eacta, "eactaReason" to status.eactaReason,
            "credentialTypes" to status.credentialTypesUsed
        ).mapValues { "${it.value}" }
    }

    fun log(status: VerificationStatus) {
        // Flattens the verification status the same way; the key order here sets the order in the
        // JSON.
        message.verificationStatus = linkedMapOf<String, Any?>(
            "ht" to status.ht, "htReason" to status.htReason,
            "ds" to status.ds, "dsReason" to status.dsReason,
            "cs" to status.cs, "csReason" to status.csReason,
            "aa" to status.aa, "aaReason" to status.aaReason,
            "eacca" to status.eacca, "eaccaReason" to status.eaccaReason
        ).mapValues { "${it.value}" }
    }

    /** The chip's DG1, with the MRZ and its scores that the VIZ capture read from the given image. */
    fun log(dg1: DG1File, imageType: ImageType, vizMrz: String?, vizScores: Array<FloatArray>?) {
        // DG1's size comes from its encoded bytes.
        logReadFile(dg1, dg1.encoded)
        // vizData is replaced by a new map with the MRZ added under the image's name. If it held
        // FRONT and BACK is logged, both entries remain, while logging FRONT again replaces the
        // earlier FRONT entry. A null MRZ or null scores leave the earlier values in place.
        if (vizMrz != null) message.vizData = message.vizData.orEmpty() + (imageType.name to vizMrz)
        if (vizScores != null) message.vizScores[imageType.name] = vizScores
    }

    /**
     * Records DG11's class name and the size of its encoded bytes.
     */
    fun log(dg11: DG11File, dg1: DG1File?) {
        logReadFile(dg11, dg11.encoded)
    }

    /**
     * Passes no bytes, so only the file's name is recorded and no size entry is made.
     */
    fun log(dg12: Dg12File, vizMrz: String?) {
        logReadFile(dg12, null)
    }

    fun log(file: LDSFile) {
        logReadFile(file, file.encoded)
    }

    /**
     * The size recorded is that of the given bytes, not of file.encoded.
     */
    fun log(file: LDSFile, bytes: ByteArray) {
        logReadFile(file, bytes)
    }

    /** An eDL file: these keep no bytes of their own. */
    fun log(file: DataGroupTags) {
        logReadFile(file, null)
    }

    /**
     * Both collections are keyed by the runtime class's simple name, so two files of the same
     * class share one entry: readFiles is a set and keeps the name once, and the later size
     * overwrites the earlier one.
     */
    private fun logReadFile(file: Any, bytes: ByteArray?) {
        message.readFiles.add(file.javaClass.simpleName)
        if (bytes != null) message.readFileSizes[file.javaClass.simpleName] = bytes.size
    }

    fun send() {
        // The session receives this same LogMessage object, not a copy.
        if (readIDSession is AnalyticsSender) {
            readIDSession.sendAnalytics(message)
        }
        // The message is turned into JSON on the calling thread, so the text is fixed before the
        // new thread posts it, and posting is skipped when gson is null. Each call starts a new
        // thread that is never joined, so send() returns before the post ends and the post's
        // failures don't reach the caller.
        LogPoster().gson?.toJson(message)?.let { thread { LogPoster.postLog(it) } }
    }

    companion object {
        /**
         * Each call makes a new logger with a new message, so analytics are never shared between
         * loggers.
         */
        @JvmStatic
        fun create(context: Context, readIDSession: ReadIDSession): RemoteLogger = RemoteLogger(readIDSession)
    }
}
