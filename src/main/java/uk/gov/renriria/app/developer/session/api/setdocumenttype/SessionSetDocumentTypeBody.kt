/*
 * The top-level object of the document type request, holding the owner under the resourceOwner
 * JSON key.
 */
package uk.gov.renriria.app.developer.session.api.setdocumenttype

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
internal data class SessionSetDocumentTypeBody(
    @field:SerializedName("resourceOwner") val owner: ResourceOwner
)
