package nl.galtatia.analytics.models

import A5.b_2

import androidx.annotation.Keep

/**
 * Status for the access control protocols.
 * @param credentialTypes Credential types in use.
 * @param pace PACE status.
 * @param bac BAC status.
 */
@Keep
data class AccessControlStatus(
    @b_2("credentialTypes")
    val credentialTypes: List<CredentialTypes>,
    @b_2("bac")
    val bac: BACStatus? = null,
    @b_2("pace")
    val pace: PACEStatus? = null,
) {
    /**
     * NONE and UNKNOWN are distinct constants, so credentialTypes can keep "no credential" apart
     * from "undetermined".
     */
    @Keep
    enum class CredentialTypes(val value: String) {
        @b_2("NONE")
        NONE("NONE"),
        @b_2("UNKNOWN")
        UNKNOWN("UNKNOWN"),
        @b_2("BAC")
        BAC("BAC"),
        @b_2("BAP")
        BAP("BAP"),
        @b_2("CAN")
        CAN("CAN"),
    }
}
