package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.JsonName

/**
 * The Kotlin property is propertySize, but its JsonName key is "size".
 */
@Keep
data class ICAODocumentDG13(
    @field:JsonName("size") val propertySize: Int
)
