package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * Debug occurred data object
 *
 * @property debug Debug data
 */
@Keep
data class DebugOccurredData(
    @b_2("debug")
    val debug: Map<String, Any>? = null
)
