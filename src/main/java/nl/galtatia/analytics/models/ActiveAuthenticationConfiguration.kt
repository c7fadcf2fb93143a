package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

/**
 * Config for Active Authentication.
 * @param publicKey Public key.
 * @param signatureAlgorithm The signature algorithm.
 */
@Keep
data class ActiveAuthenticationConfiguration(
    @SerializedName("digestAlgorithm")
    val digestAlgorithm: String? = null,
    @SerializedName("publicKey")
    val publicKey: String,
    @SerializedName("signatureAlgorithm")
    val signatureAlgorithm: String? = null,
)
