package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * Value strings match constant names exactly; keep all three spellings identical when renaming.
 */
@Keep
enum class DgResult(
    val value: String,
) {
    @b_2("NOT_PRESENT")
    NOT_PRESENT("NOT_PRESENT"),
    @b_2("PRESENT_NOT_READ")
    PRESENT_NOT_READ("PRESENT_NOT_READ"),
    @b_2("PRESENT_FAILED")
    PRESENT_FAILED("PRESENT_FAILED"),
    @b_2("PRESENT_SUCCEEDED")
    PRESENT_SUCCEEDED("PRESENT_SUCCEEDED"),
}
