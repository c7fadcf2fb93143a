package uk.gov.renriria.app.developer.session.api.setdocumenttype

import A5.b_2
import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * The top-level request body, which wraps the resource owner.
 */
@Keep
@Serializable
internal data class SessionSetDocumentTypeBody(
    @field:b_2("resourceOwner") val owner: ResourceOwner
)
