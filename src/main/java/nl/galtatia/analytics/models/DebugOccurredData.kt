package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * Debug occurred data object
 *
 * @property debug Debug data
 */
@Keep
data class DebugOccurredData(
    @SerializedName("debug")
    val debug: Map<String, Any>? = null
)
