package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * Only coreLibVersion is required; baseUrl defaults to null when omitted.
 */
@Keep
data class Lib(
    @b_2("baseUrl")
    val baseUrl: String? = null,
    @b_2("coreLibVersion")
    val coreLibVersion: String
)
