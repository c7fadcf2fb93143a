package uk.gov.renriria.app.developer.session.api.setdocumenttype

import A5.b_2
import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * One group lists the allowed document identifiers under a group name.
 */
@Keep
@Serializable
internal data class DocumentGroups(
    @field:b_2("allowableDocuments") val allowable: ArrayList<String>,
    @field:b_2("groupName") val name: String
)
