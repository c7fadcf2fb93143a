package uk.gov.garrivel.network.api.model.zallania

import kotlinx.serialization.Serializable

@Serializable
data class DocumentGroup(
    val groupName: String,
    val allowableDocuments: List<String>
) {
    /**
     * Prints all fields, and ZallaNiaV2Response's toString includes this output.
     */
    override fun toString(): String = "DocumentGroup(groupName=$groupName, allowableDocuments=$allowableDocuments)"
}
