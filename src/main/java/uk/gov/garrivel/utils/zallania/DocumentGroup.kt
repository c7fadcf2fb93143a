/*
 * A serializable named group listing the document identifiers it allows.
 */
package uk.gov.garrivel.utils.zallania

import kotlinx.serialization.Serializable

@Serializable
data class DocumentGroup(
    val groupName: String,
    val allowableDocuments: List<String>
)
