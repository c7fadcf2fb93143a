package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * Chip verification verdict enum
 *
 * @property value Verdict value
 */
@Keep
enum class ChipVerificationVerdict(val value: String) {
    /**
     * The annotation argument, value and constant name stay identical for every verdict.
     */
    @b_2("NOT_PRESENT")
    NOT_PRESENT("NOT_PRESENT"),

    @b_2("PRESENT_FAILED")
    PRESENT_FAILED("PRESENT_FAILED"),

    @b_2("PRESENT_NOT_CHECKED")
    PRESENT_NOT_CHECKED("PRESENT_NOT_CHECKED"),

    @b_2("PRESENT_SUCCEEDED")
    PRESENT_SUCCEEDED("PRESENT_SUCCEEDED"),

    @b_2("UNKNOWN")
    UNKNOWN("UNKNOWN")
}
