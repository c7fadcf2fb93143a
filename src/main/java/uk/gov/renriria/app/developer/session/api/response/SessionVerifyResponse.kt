/*
 * A reply carrying a session id and a result-available flag, mapped by Gson from sessionId and
 * resultAvailable.
 */
package uk.gov.renriria.app.developer.session.api.response

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class SessionVerifyResponse(
    @field:SerializedName("sessionId") val session: String,
    @field:SerializedName("resultAvailable") val available: Boolean,
)
