/*
 * A data class, so equals, hashCode, copy and toString come from isRequired, coordinates and
 * result; coordinates may be null.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

/**
 * A feature found on a VIZ image (document, face image, MRZ, QR code): whether it was required,
 * where it is, and how it was found.
 */
data class Feature(
    @get:JvmName("isRequired") val isRequired: Boolean,
    val coordinates: Rect?,
    val result: Result
) : Serializable {

    enum class Result {
        UNKNOWN,
        PASSED,
        DEGRADED,
        FAILED
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
