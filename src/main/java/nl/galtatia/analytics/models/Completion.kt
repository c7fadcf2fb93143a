package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * Event completion object
 *
 * @property value Completion value
 */
@Keep
enum class Completion(val value: String) {
    /**
     * The annotation argument and value match each constant name exactly.
     */
    @b_2("SUCCESS")
    SUCCESS("SUCCESS"),

    @b_2("CANCELLED")
    CANCELLED("CANCELLED"),

    @b_2("FAILURE")
    FAILURE("FAILURE")
}
