/*
 * Lists the overall verdicts for a chip check, and each constant serializes under its own name,
 * which value repeats.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * Chip verification verdict enum
 *
 * @property value Verdict value
 */
@Keep
enum class ChipVerificationVerdict(val value: String) {
    @SerializedName("NOT_PRESENT")
    NOT_PRESENT("NOT_PRESENT"),

    @SerializedName("PRESENT_FAILED")
    PRESENT_FAILED("PRESENT_FAILED"),

    @SerializedName("PRESENT_NOT_CHECKED")
    PRESENT_NOT_CHECKED("PRESENT_NOT_CHECKED"),

    @SerializedName("PRESENT_SUCCEEDED")
    PRESENT_SUCCEEDED("PRESENT_SUCCEEDED"),

    /**
     * This matches only the exact string "UNKNOWN" and is not a default for unlisted values.
     */
    @SerializedName("UNKNOWN")
    UNKNOWN("UNKNOWN")
}
