/*
 * Describes a PACE access control outcome for JSON; the reason and domain parameter are non-null,
 * while algorithm and verdict may be null.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName as JsonField
import androidx.annotation.Keep

@Keep
data class PACEStatus(
    @JsonField("algorithm") val algorithm: String? = null,
    @JsonField("domainParameter") val domainParameter: String,
    @JsonField("reason") val reason: AccessControlReason,
    @JsonField("verdict") val verdict: AccessControlVerdict? = null
)
