package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * Within this package, Exception names this class, not kotlin.Exception; only message is required.
 */
@Keep
data class Exception(
    @b_2("level")
    val level: String? = null,

    @b_2("message")
    val message: String,

    @b_2("stackTrace")
    val stackTrace: String? = null,

    @b_2("timestamp")
    val timestamp: Long? = null,
)
