/*
 * Gson-mapped model holding an optional base URL and a required core library version string.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class Lib(
    @SerializedName("baseUrl")
    val baseUrl: String? = null,
    @SerializedName("coreLibVersion")
    val coreLibVersion: String
)
