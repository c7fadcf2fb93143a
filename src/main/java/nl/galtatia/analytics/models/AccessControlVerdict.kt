package nl.galtatia.analytics.models

import A5.b_2

import androidx.annotation.Keep

/**
 * Access Control verdict.
 */
@Keep
enum class AccessControlVerdict(val value: String) {
    /**
     * NOT_PRESENT and the three PRESENT_ outcomes exclude each other; UNKNOWN belongs to neither.
     */
    @b_2("NOT_PRESENT")
    NOT_PRESENT("NOT_PRESENT"),
    @b_2("PRESENT_FAILED")
    PRESENT_FAILED("PRESENT_FAILED"),
    @b_2("PRESENT_NOT_PERFORMED")
    PRESENT_NOT_PERFORMED("PRESENT_NOT_PERFORMED"),
    @b_2("PRESENT_SUCCEEDED")
    PRESENT_SUCCEEDED("PRESENT_SUCCEEDED"),
    @b_2("UNKNOWN")
    UNKNOWN("UNKNOWN"),
}
