/*
 * Gson-mapped pair of a rawData string and a supportedPaceAlgorithms list of strings, both
 * required constructor arguments.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonName

@Keep
data class ICAODocumentDG14(
    @field:JsonName("rawData") val rawData: String,
    @field:JsonName("supportedPaceAlgorithms") val supportedPaceAlgorithms: List<String>
)
