/*
 * Carries the chip-reading request's settings as a Gson payload for analytics. @Keep and the
 * @SerializedName on every field and enum constant fix the JSON keys, so renaming a Kotlin member
 * leaves the JSON unchanged. Both nested enums are types of their own: a value of the model
 * package's AccessControlPreference is not a value of the one here.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * The chip-reading request's settings as reported in the NFC started event.
 */
@Keep
data class NfcConfig(
    @SerializedName("aaEnabled") val aaEnabled: Boolean,
    @SerializedName("accessControlPreference") val accessControlPreference: AccessControlPreference,
    @SerializedName("allowedFids") val allowedFids: List<Int>?,
    @SerializedName("allowResume") val allowResume: Boolean,
    @SerializedName("bacByDefault") val bacByDefault: Boolean,
    @SerializedName("cscaKeyStoreType") val cscaKeyStoreType: String?,
    @SerializedName("debugMode") val debugMode: Boolean,
    @SerializedName("dscsEnabled") val dscsEnabled: Boolean,
    @SerializedName("eacCaEnabled") val eacCaEnabled: Boolean,
    @SerializedName("extendedLengthPreference") val extendedLengthPreference: ExtendedLengthPreference,
    @SerializedName("extendedLengthMaxBufferBlockSize") val extendedLengthMaxBufferBlockSize: Int,
) {
    @Keep
    enum class AccessControlPreference {
        @SerializedName("AUTO") AUTO,
        @SerializedName("BAC_PREFERRED") BAC_PREFERRED,
        @SerializedName("PACE_PREFERRED") PACE_PREFERRED,
        @SerializedName("BAC_ONLY") BAC_ONLY,
        @SerializedName("PACE_ONLY") PACE_ONLY,
    }

    @Keep
    enum class ExtendedLengthPreference {
        @SerializedName("AUTO") AUTO,
        @SerializedName("DISABLED") DISABLED,
    }
}
