/*
 * Gson-mapped holder for an optional AnalyticsImage list; constructing it without arguments leaves
 * signatureImages null rather than empty.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonName

@Keep
data class ICAODocumentDG7(
    @field:JsonName("signatureImages") val signatureImages: List<AnalyticsImage>? = null,
)
