/*
 * Collects serializable data about NFC reading: performance metrics, status-code counts, tag found
 * and lost times, tag technologies, find and read times, attempts and type A/B flags.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

class NFC : Serializable {
    val nfcPerformanceMetrics: NFCPerformanceMetrics = NFCPerformanceMetrics()

    val nfcCommunicationStatusCodeCounts: NFCCommunicationStatusCodeCounts =
        NFCCommunicationStatusCodeCounts()
    /**
     * Typed as read-only List but backed by ArrayList, so entries can only be added through the
     * concrete type.
     */
    val tagFoundTimestamps: List<Long> = ArrayList<Long>()
    val tagLostTimestamps: List<Long> = ArrayList<Long>()
    val tagTechnology: List<String> = ArrayList<String>()
    /**
     * Null until a value is recorded, unlike readAttempts, which starts at zero.
     */
    var findTime: Long? = null
    var readAttempts: Int = 0
    var readTime: Long? = null
    var isExtendedLengthFallbackTriggered: Boolean = false
    val attempts: List<NFCAttempt> = ArrayList<NFCAttempt>()
    var nfcTypeA: Boolean? = null
    var nfcTypeB: Boolean? = null

    companion object {
        private const val serialVersionUID = 12733458L
    }
}
