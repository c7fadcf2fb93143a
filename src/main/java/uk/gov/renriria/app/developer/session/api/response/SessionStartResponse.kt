/*
 * A reply carrying two locations, mapped by Gson from the ApiLocation and WebLocation JSON keys.
 */
package uk.gov.renriria.app.developer.session.api.response

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class SessionStartResponse(
    @field:SerializedName("ApiLocation") val api: String,
    @field:SerializedName("WebLocation") val web: String,
)
