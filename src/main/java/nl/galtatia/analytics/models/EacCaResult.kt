package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * Only keyId is required; keyHash and oid default to null when absent.
 */
@Keep
data class EacCaResult(
    @b_2("keyHash")
    val keyHash: String? = null,

    @b_2("keyId")
    val keyId: String,

    @b_2("oid")
    val oid: String? = null,
)
