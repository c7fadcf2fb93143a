package uk.gov.renriria.app.developer.session.api.response

import A5.b_2
import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
internal data class SessionVerifyResponse(
    @field:b_2("sessionId") val session: String,
    @field:b_2("resultAvailable") val available: Boolean,
)
