/*
 * Wraps the list of document groups under documentGroups and sits under resourceOwner in
 * SessionSetDocumentTypeBody.
 */
package uk.gov.renriria.app.developer.session.api.setdocumenttype

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
internal data class ResourceOwner(
        @field:SerializedName("documentGroups") val documents: ArrayList<DocumentGroups>
)
