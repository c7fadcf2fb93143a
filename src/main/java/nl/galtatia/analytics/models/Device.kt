/*
 * Describes the reporting device for Gson JSON mapping, with screenResolution nested as a
 * Dimensions object.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * Only mobileCountryCode is nullable, and it defaults to null so callers may omit it.
 */
@Keep
data class Device(
    @SerializedName("brand")
    val brand: String,
    @SerializedName("canReadNfc")
    val canReadNfc: Boolean,
    @SerializedName("manufacturer")
    val manufacturer: String,
    @SerializedName("mobileCountryCode")
    val mobileCountryCode: String? = null,
    @SerializedName("model")
    val model: String,
    @SerializedName("osVersion")
    val osVersion: String,
    @SerializedName("platform")
    val platform: String,
    @SerializedName("screenResolution")
    val screenResolution: Dimensions,
)
