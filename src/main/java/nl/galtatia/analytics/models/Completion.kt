/*
 * Lists how an event ended, and each constant serializes to its own name, which value repeats.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * Event completion object
 *
 * @property value Completion value
 */
@Keep
enum class Completion(val value: String) {
    @SerializedName("SUCCESS")
    SUCCESS("SUCCESS"),

    @SerializedName("CANCELLED")
    CANCELLED("CANCELLED"),

    @SerializedName("FAILURE")
    FAILURE("FAILURE")
}
