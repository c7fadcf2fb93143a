/*
 * Gson model for an EFCOM record holding its LDS version and tag list, with an optional Unicode
 * version.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class DocumentEFCOM (
    @SerializedName("ldsVersion") val ldsVersion: String,
    @SerializedName("tagList") val tagList: String,
    @SerializedName("unicodeVersion") val unicodeVersion: String? = null
)
