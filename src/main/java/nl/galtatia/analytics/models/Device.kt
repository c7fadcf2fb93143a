package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * mobileCountryCode is the only optional field, defaulting to null; every other property must be
 * supplied.
 */
@Keep
data class Device(
    @b_2("brand")
    val brand: String,
    @b_2("canReadNfc")
    val canReadNfc: Boolean,
    @b_2("manufacturer")
    val manufacturer: String,
    @b_2("mobileCountryCode")
    val mobileCountryCode: String? = null,
    @b_2("model")
    val model: String,
    @b_2("osVersion")
    val osVersion: String,
    @b_2("platform")
    val platform: String,
    @b_2("screenResolution")
    val screenResolution: Dimensions,
)
