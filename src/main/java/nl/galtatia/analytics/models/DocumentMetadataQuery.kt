/*
 * Holds the four keys a document metadata lookup was made with, each nullable; DocumentMetadata
 * nests it as its query.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class DocumentMetadataQuery(
    @SerializedName("dateOfExpiry") val dateOfExpiry: String?,
    @SerializedName("edlVersion") val edlVersion: String?,
    @SerializedName("documentCode") val documentCode: String?,
    @SerializedName("issuingCountry") val issuingCountry: String?,
)
