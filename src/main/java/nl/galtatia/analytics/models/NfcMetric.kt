/*
 * Holds NFC APDU traffic counters as plain JSON fields: exchange count, bytes each way, largest
 * command and response sizes, duration, reader status, and counts per status code.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName as JsonName

import androidx.annotation.Keep

@Keep
data class NfcMetric(
    @JsonName("apduEventCount")
    val apduEventCount: Int,
    @JsonName("bytesReceived")
    val bytesReceived: Int,
    @JsonName("bytesSent")
    val bytesSent: Int,
    @JsonName("duration")
    val duration: Int,
    @JsonName("maxCommandApduSize")
    val maxCommandApduSize: Int,
    @JsonName("maxResponseApduSize")
    val maxResponseApduSize: Int,
    @JsonName("readerStatus")
    val readerStatus: Int,
    @JsonName("statusCodes")
    val statusCodes: List<NfcStatusCodeCountsType>
)
