/*
 * Gson-mapped wrapper whose single documentMetadata property receives the JSON object under that
 * key.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class MetadataRetrievedData(
    @SerializedName("documentMetadata") val documentMetadata: DocumentMetadata,
)
