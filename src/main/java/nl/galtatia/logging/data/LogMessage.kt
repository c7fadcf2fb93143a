package nl.galtatia.logging.data

import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * One analytics log message of the capture SDK, sent to the vendor's analytics endpoint inside a
 * LogEnvelope. Besides its identifier it may carry document data: the VIZ fields read from the
 * data page and the chip's data groups (Base64, by data group number). LogMessageCleaner strips
 * both where the read options ask for it. It also carries the reading's manual-key use and NFC
 * timeout count.
 */
class LogMessage(
    @SerializedName("identifier") val identifier: UUID,
    @SerializedName("vizData") var vizData: Map<String, String>? = null,
    @SerializedName("dataGroups") var dataGroups: Map<Int, String>? = null,
    @SerializedName("manualKeyUsed") var manualKeyUsed: Boolean? = null,
    @SerializedName("nfcTimeouts") var nfcTimeouts: Int? = null,
)
