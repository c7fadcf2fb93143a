/*
 * Pairs a status code string with its count, serialized to JSON under statusCode and count.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName as JsonField
import androidx.annotation.Keep

@Keep
data class NfcStatusCodeCountsType(
    @JsonField("statusCode") val statusCode: String,
    @JsonField("count") val count: Int
)
