/*
 * Immutable, serializable snapshot of one measured phase: APDU count, bytes received and sent,
 * duration, largest command and response APDU sizes, and reader status.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

class NFCPerformanceMetric(
    val apduEventCount: Int,
    val bytesReceived: Int,
    val bytesSent: Int,
    val duration: Int,
    val maxCommandAPDUSize: Int,
    val maxResponseAPDUSize: Int,
    val readerStatus: String?
) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
