package nl.galtatia.analytics.models

import A5.b_2

import androidx.annotation.Keep

/**
 * Config for Active Authentication.
 * @param publicKey Public key.
 * @param signatureAlgorithm The signature algorithm.
 */
@Keep
data class ActiveAuthenticationConfiguration(
    @b_2("digestAlgorithm")
    val digestAlgorithm: String? = null,
    @b_2("publicKey")
    val publicKey: String,
    @b_2("signatureAlgorithm")
    val signatureAlgorithm: String? = null,
)
