/*
 * Lists gender categories, where each constant's serialized name and value string both equal its
 * own name, so JSON text and value always agree.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
enum class GenderType(val value: String) {
    @SerializedName("SPECIFIED")
    SPECIFIED(value = "SPECIFIED"),

    @SerializedName("UNSPECIFIED")
    UNSPECIFIED(value = "UNSPECIFIED"),

    @SerializedName("NONSTANDARD")
    NONSTANDARD(value = "NONSTANDARD"),

    @SerializedName("NOT_PRESENT")
    NOT_PRESENT(value = "NOT_PRESENT"),
}
