package nl.galtatia.analytics.models

import A5.b_2

import androidx.annotation.Keep

/**
 * @param aaConfig Active Authentication configuration.
 * @param challenge The challenge.
 * @param response The response.
 */
@Keep
data class ActiveAuthenticationResult(
    @b_2("aaConfig")
    val aaConfig: ActiveAuthenticationConfiguration? = null,
    @b_2("challenge")
    val challenge: String? = null,
    @b_2("response")
    val response: String? = null,
)
