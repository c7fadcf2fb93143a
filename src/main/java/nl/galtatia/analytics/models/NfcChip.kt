/*
 * Chip status model for Gson whose three fields all default to null, so any of them may be left
 * out when constructing it.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName as FieldName
import androidx.annotation.Keep

@Keep
data class NfcChip(
    @field:FieldName("accessControlStatus")
    val accessControlStatus: AccessControlStatus? = null,
    @field:FieldName("extendedLengthSupported")
    val extendedLengthSupported: Boolean? = null,
    @field:FieldName("verificationStatus")
    val verificationStatus: VerificationStatus? = null,
)
