package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * Kept from removal and renaming by code shrinking. Attempts, battery fields, device, both
 * timestamp lists and tagTechnology are required. The nullable fields default to null, and since
 * they sit between required ones, callers skipping them must pass later fields by name.
 */
@Keep
data class NfcOperation (
    /**
     * Attempts made during the NFC operation
     */
    @b_2("attempts") val attempts: List<NfcAttempt>,

    /**
     * Battery level
     */
    @b_2("batteryLevel") val batteryLevel: Float,

    /**
     * Indicates whether battery saving or low power mode is enabled
     */
    @b_2("batterySavingOrLowPowerMode") val batterySavingOrLowPowerMode: Boolean,

    /**
     * Device specific data
     */
    @b_2("device") val device: NfcOperationDevice,


    /**
     * Whether the extended length fallback was triggered
     */
    @b_2("extendedLengthFallbackTriggered") val extendedLengthFallbackTriggered: Boolean? = null,

    /**
     * Find time
     */
    @b_2("findTime") val findTime: Long? = null,

    /**
     * Metrics data
     */
    @b_2("metrics") val metrics: Metrics? = null,

    /**
     * List of timestamps when the tag was found
     */
    @b_2("tagFoundTimestamps") val tagFoundTimestamps: List<Long>,

    /**
     * List of timestamps when the tag was lost
     */
    @b_2("tagLostTimestamps") val tagLostTimestamps: List<Long>,

    /**
     * List of tag technologies
     */
    @b_2("tagTechnology") val tagTechnology: List<String>,

    /**
     * Number of timeouts
     */
    @b_2("timeouts") val timeouts: Int? = null,

    @b_2("traceLog") val traceLog: String? = null
)
