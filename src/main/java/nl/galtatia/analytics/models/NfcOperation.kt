package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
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
    @SerializedName("attempts") val attempts: List<NfcAttempt>,

    /**
     * Battery level
     */
    @SerializedName("batteryLevel") val batteryLevel: Float,

    /**
     * Indicates whether battery saving or low power mode is enabled
     */
    @SerializedName("batterySavingOrLowPowerMode") val batterySavingOrLowPowerMode: Boolean,

    /**
     * Device specific data
     */
    @SerializedName("device") val device: NfcOperationDevice,


    /**
     * Whether the extended length fallback was triggered
     */
    @SerializedName("extendedLengthFallbackTriggered") val extendedLengthFallbackTriggered: Boolean? = null,

    /**
     * Find time
     */
    @SerializedName("findTime") val findTime: Long? = null,

    /**
     * Metrics data
     */
    @SerializedName("metrics") val metrics: Metrics? = null,

    /**
     * List of timestamps when the tag was found
     */
    @SerializedName("tagFoundTimestamps") val tagFoundTimestamps: List<Long>,

    /**
     * List of timestamps when the tag was lost
     */
    @SerializedName("tagLostTimestamps") val tagLostTimestamps: List<Long>,

    /**
     * List of tag technologies
     */
    @SerializedName("tagTechnology") val tagTechnology: List<String>,

    /**
     * Number of timeouts
     */
    @SerializedName("timeouts") val timeouts: Int? = null,

    @SerializedName("traceLog") val traceLog: String? = null
)
