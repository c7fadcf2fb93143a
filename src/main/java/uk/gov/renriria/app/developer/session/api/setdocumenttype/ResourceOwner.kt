package uk.gov.renriria.app.developer.session.api.setdocumenttype

import A5.b_2
import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Wraps the list of document groups sent in the request body.
 */
@Keep
@Serializable
internal data class ResourceOwner(
        @field:b_2("documentGroups") val documents: ArrayList<DocumentGroups>
)
