package uk.gov.renriria.app.developer.session.api.response

import A5.b_2
import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
internal data class SessionStartResponse(
    @field:b_2("ApiLocation") val api: String,
    @field:b_2("WebLocation") val web: String,
)
