package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

/**
 * @param aaConfig Active Authentication configuration.
 * @param challenge The challenge.
 * @param response The response.
 */
@Keep
data class ActiveAuthenticationResult(
    @SerializedName("aaConfig")
    val aaConfig: ActiveAuthenticationConfiguration? = null,
    @SerializedName("challenge")
    val challenge: String? = null,
    @SerializedName("response")
    val response: String? = null,
)
