/*
 * Wraps one Gson-mapped integer, which is read from and written under the JSON key "size" as
 * propertySize.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonName

@Keep
data class ICAODocumentDG13(
    @field:JsonName("size") val propertySize: Int
)
