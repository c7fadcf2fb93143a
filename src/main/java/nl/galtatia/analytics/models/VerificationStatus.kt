/*
 * Gson-mapped chip verification outcome that holds a reason and a verdict for each check prefix
 * (aa, cs, ds, eacCa, ht), plus result objects for aa and eacCa. In Kotlin calls, certificateChain
 * is the only required argument; every other field defaults to null.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName as JsonName
import androidx.annotation.Keep

/**
 * Kept through shrinking so Gson can map it by reflection; because the JSON key is set on each
 * property, renaming a property alone leaves the JSON format unchanged.
 */
@Keep
data class VerificationStatus(
    @JsonName("aaReason") val aaReason: ChipVerificationReason? = null,
    @JsonName("aaResult") val aaResult: ActiveAuthenticationResult? = null,
    @JsonName("aaVerdict") val aaVerdict: ChipVerificationVerdict? = null,
    @JsonName("certificateChain") val certificateChain: List<Certificate>,
    @JsonName("csReason") val csReason: ChipVerificationReason? = null,
    @JsonName("csVerdict") val csVerdict: ChipVerificationVerdict? = null,
    @JsonName("dsReason") val dsReason: ChipVerificationReason? = null,
    @JsonName("dsVerdict") val dsVerdict: ChipVerificationVerdict? = null,
    @JsonName("eacCaReason") val eacCaReason: ChipVerificationReason? = null,
    @JsonName("eacCaResult") val eacCaResult: EacCaResult? = null,
    @JsonName("eacCaVerdict") val eacCaVerdict: ChipVerificationVerdict? = null,
    @JsonName("htReason") val htReason: ChipVerificationReason? = null,
    @JsonName("htVerdict") val htVerdict: ChipVerificationVerdict? = null
)
