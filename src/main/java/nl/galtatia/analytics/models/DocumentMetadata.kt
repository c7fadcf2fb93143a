package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * A document's metadata as it was looked up for the chip read, and where it came from.
 */
@Keep
data class DocumentMetadata(
    @SerializedName("accessControlSupport") val accessControlSupport: String?,
    @SerializedName("creationTimestamp") val creationTimestamp: Long,
    @SerializedName("validUntil") val validUntil: String?,
    @SerializedName("extendedLengthApduSupport") val extendedLengthApduSupport: Boolean?,
    @SerializedName("firstIssued") val firstIssued: String?,
    @SerializedName("chipSupport") val chipSupport: String?,
    @SerializedName("nfcReadLocation") val nfcReadLocation: String?,
    @SerializedName("query") val query: DocumentMetadataQuery,
    @SerializedName("source") val source: String,
)
