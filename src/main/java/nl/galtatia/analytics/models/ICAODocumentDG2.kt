/*
 * Gson-mapped holder for a required list of AnalyticsImage entries, stored under the JSON key
 * "faceImages".
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonName

@Keep
data class ICAODocumentDG2(
    @field:JsonName("faceImages") val faceImages: List<AnalyticsImage>,
)
