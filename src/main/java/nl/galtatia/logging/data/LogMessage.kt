package nl.galtatia.logging.data

import com.google.gson.annotations.SerializedName
import java.util.UUID
import nl.galtatia.analytics.models.DocumentMetadata
import nl.galtatia.analytics.models.DocumentMetadataQuery
import nl.galtatia.analytics.models.NfcStatusCodeCountsType

/**
 * One analytics log message of the capture SDK, sent to the vendor's analytics endpoint inside a
 * LogEnvelope. Besides its identifier it may carry document data: the VIZ fields read from the
 * data page and the chip's data groups (Base64, by data group number). LogMessageCleaner strips
 * both where the read options ask for it. It also carries the reading's manual-key use and NFC
 * timeout count, and the chip read's analytics: versions, the document metadata looked up for it,
 * the APDU traffic of each read phase, find and read times and the read's outcome, the tag and
 * the device's NFC properties, the reader's trace, the access-control and verification verdicts,
 * and which chip files were read (with their sizes where the reader hands their bytes).
 */
class LogMessage(
    @SerializedName("identifier") val identifier: UUID,
    @SerializedName("vizData") var vizData: Map<String, String>? = null,
    @SerializedName("dataGroups") var dataGroups: Map<Int, String>? = null,
    @SerializedName("manualKeyUsed") var manualKeyUsed: Boolean? = null,
    @SerializedName("nfcTimeouts") var nfcTimeouts: Int? = null,
    @SerializedName("nfcVersion") var nfcVersion: String? = null,
    @SerializedName("nfcLibVersion") var nfcLibVersion: String? = null,
    @SerializedName("documentMetadataSource") var documentMetadataSource: String? = null,
    @SerializedName("documentMetadataTimestamp") var documentMetadataTimestamp: Long? = null,
    @SerializedName("documentMetadataQuery") var documentMetadataQuery: DocumentMetadataQuery? = null,
    @SerializedName("documentMetadata") var documentMetadata: DocumentMetadata? = null,
    @SerializedName("exceptions") val exceptions: MutableList<String> = ArrayList(),
    @SerializedName("nfcPhases") val nfcPhases: MutableMap<String, NfcPhaseMetric> = LinkedHashMap(),
    @SerializedName("nfcFindTime") var nfcFindTime: Long? = null,
    @SerializedName("nfcReadTime") var nfcReadTime: Long? = null,
    @SerializedName("chipReadSuccessful") var chipReadSuccessful: Boolean? = null,
    @SerializedName("extendedLengthApduUsed") var extendedLengthApduUsed: Boolean? = null,
    @SerializedName("nfcServiceAbnormalPatternDetected") var nfcServiceAbnormalPatternDetected: Boolean? = null,
    @SerializedName("tagTechnology") var tagTechnology: List<String>? = null,
    @SerializedName("readAttempts") var readAttempts: Int? = null,
    @SerializedName("extendedLengthSupported") var extendedLengthSupported: Boolean? = null,
    @SerializedName("maxTransceiveLength") var maxTransceiveLength: Int? = null,
    @SerializedName("traceLog") var traceLog: String? = null,
    @SerializedName("tagFoundTimestamps") val tagFoundTimestamps: MutableList<Long> = ArrayList(),
    @SerializedName("tagLostTimestamps") val tagLostTimestamps: MutableList<Long> = ArrayList(),
    @SerializedName("extendedLengthFallbackTriggered") var extendedLengthFallbackTriggered: Boolean? = null,
    @SerializedName("accessControlStatus") var accessControlStatus: Map<String, String>? = null,
    @SerializedName("verificationStatus") var verificationStatus: Map<String, String>? = null,
    @SerializedName("vizScores") val vizScores: MutableMap<String, Array<FloatArray>> = LinkedHashMap(),
    @SerializedName("readFiles") val readFiles: MutableSet<String> = LinkedHashSet(),
    @SerializedName("readFileSizes") val readFileSizes: MutableMap<String, Int> = LinkedHashMap(),
) {
    /** The APDU traffic of one read phase and the status words it got, in order. */
    class NfcPhaseMetric(
        @SerializedName("apduEventCount") val apduEventCount: Int,
        @SerializedName("bytesReceived") val bytesReceived: Int,
        @SerializedName("bytesSent") val bytesSent: Int,
        @SerializedName("duration") val duration: Int,
        @SerializedName("maxCommandApduSize") val maxCommandApduSize: Int,
        @SerializedName("maxResponseApduSize") val maxResponseApduSize: Int,
        @SerializedName("readerStatus") val readerStatus: String,
        @SerializedName("statusCodes") val statusCodes: MutableList<NfcStatusCodeCountsType> = ArrayList(),
    )
}
