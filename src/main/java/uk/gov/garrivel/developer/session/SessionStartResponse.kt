/*
 * Holds two location strings, which Gson reads from the ApiLocation and WebLocation keys into api
 * and web.
 */
package uk.gov.garrivel.developer.session

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class SessionStartResponse(
    @SerializedName("ApiLocation")
    val api: String,
    @SerializedName("WebLocation")
    val web: String
)
