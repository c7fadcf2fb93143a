/*
 * Records the access-control priority, the extended-length setting and the time of one NFC
 * attempt; any of these may be null.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

class NFCAttempt(
    val accessControlPriority: MRTDConfiguration.AccessControlPriority?,
    val extendedLengthEnabled: Boolean?,
    val timestamp: Long?
) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
