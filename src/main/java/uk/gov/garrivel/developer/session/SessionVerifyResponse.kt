/*
 * Holds a session id and whether a result is ready, which Gson reads from the sessionId and
 * resultAvailable keys.
 */
package uk.gov.garrivel.developer.session

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class SessionVerifyResponse(
    @SerializedName("sessionId")
    val session: String,
    @SerializedName("resultAvailable")
    val available: Boolean
)
