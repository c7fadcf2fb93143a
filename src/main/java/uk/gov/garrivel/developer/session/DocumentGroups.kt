/*
 * Serializable group holding allowable document identifiers under a name.
 */
package uk.gov.garrivel.developer.session

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import l9.b_2

@Keep
@Serializable
data class DocumentGroups(
    @field:b_2("allowableDocuments") val allowable: ArrayList<String>,
    @field:b_2("groupName") val name: String,
)
