/*
 * Gson-mapped key result; only keyId is non-null in Kotlin, while keyHash and oid default to null.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class EacCaResult(
    @SerializedName("keyHash")
    val keyHash: String? = null,

    @SerializedName("keyId")
    val keyId: String,

    @SerializedName("oid")
    val oid: String? = null,
)
