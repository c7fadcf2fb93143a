package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

/**
 * Status for the access control protocols.
 * @param credentialTypes Credential types in use.
 * @param pace PACE status.
 * @param bac BAC status.
 */
@Keep
data class AccessControlStatus(
    @SerializedName("credentialTypes")
    val credentialTypes: List<CredentialTypes>,
    @SerializedName("bac")
    val bac: BACStatus? = null,
    @SerializedName("pace")
    val pace: PACEStatus? = null,
) {
    /**
     * NONE and UNKNOWN are distinct constants, so credentialTypes can keep "no credential" apart
     * from "undetermined".
     */
    @Keep
    enum class CredentialTypes(val value: String) {
        @SerializedName("NONE")
        NONE("NONE"),
        @SerializedName("UNKNOWN")
        UNKNOWN("UNKNOWN"),
        @SerializedName("BAC")
        BAC("BAC"),
        @SerializedName("BAP")
        BAP("BAP"),
        @SerializedName("CAN")
        CAN("CAN"),
    }
}
