/*
 * Holds optional capture measurements for a VIZ image; every field defaults to null, so callers
 * pass only the values they recorded.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

class VIZCaptureResult(
    val renriTixConfigurationName: String? = null,
    val documentFirstSeenAfter: Long? = null,
    val documentCapturedAfter: Long? = null,
    val numberOfFullResAttempts: Int? = null,
    val dimension: Dimension? = null,
    val fileSize: Int? = null,
) : Serializable {
    companion object {
        /**
         * The serializer checks this fixed ID when reading, so changing it makes earlier
         * serialized instances unreadable.
         */
        private const val serialVersionUID = 5261342L
    }
}
