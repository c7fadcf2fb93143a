/*
 * Gson-mapped record of one exception; message is required, while level, stackTrace and timestamp
 * are optional.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class Exception(
    @SerializedName("level")
    val level: String? = null,

    @SerializedName("message")
    val message: String,

    @SerializedName("stackTrace")
    val stackTrace: String? = null,

    @SerializedName("timestamp")
    val timestamp: Long? = null,
)
