/*
 * Holds image metadata for Gson, where height, width, recordSize and mimeType are declared
 * non-null and required, while colorSpace and type are nullable and default to null.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class AnalyticsImage(
    @SerializedName("colorSpace")
    val colorSpace: String? = null,
    @SerializedName("height")
    val height: Int,
    @SerializedName("mimeType")
    val mimeType: String,
    @SerializedName("recordSize")
    val recordSize: Int,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("width")
    val width: Int,
)
