package nl.galtatia.analytics.models

import A5.SerialName
import androidx.annotation.Keep

@Keep
enum class GenderType(val value: String) {
    @SerialName("SPECIFIED")
    SPECIFIED(value = "SPECIFIED"),

    @SerialName("UNSPECIFIED")
    UNSPECIFIED(value = "UNSPECIFIED"),

    @SerialName("NONSTANDARD")
    NONSTANDARD(value = "NONSTANDARD"),

    @SerialName("NOT_PRESENT")
    NOT_PRESENT(value = "NOT_PRESENT"),
}
