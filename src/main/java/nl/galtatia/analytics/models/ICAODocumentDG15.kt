/*
 * Gson-mapped record pairing a rawData string with a typeOfPublicKey string; both are required
 * constructor arguments.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonName

@Keep
data class ICAODocumentDG15(
    @field:JsonName("rawData") val rawData: String,
    @field:JsonName("typeOfPublicKey") val typeOfPublicKey: String,
)
