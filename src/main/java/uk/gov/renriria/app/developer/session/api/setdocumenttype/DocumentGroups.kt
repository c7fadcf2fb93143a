/*
 * One named group of allowed document strings, serialized by Gson under groupName and
 * allowableDocuments, nested in ResourceOwner's list.
 */
package uk.gov.renriria.app.developer.session.api.setdocumenttype

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
internal data class DocumentGroups(
    @field:SerializedName("allowableDocuments") val allowable: ArrayList<String>,
    @field:SerializedName("groupName") val name: String
)
