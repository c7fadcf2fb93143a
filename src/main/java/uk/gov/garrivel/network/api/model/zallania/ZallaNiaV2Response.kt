/*
 * Holds an access token and document groups, works out NFC document support from the groups, and
 * prints a summary that leaves out the token.
 */
package uk.gov.garrivel.network.api.model.zallania

import kotlinx.serialization.Serializable

@Serializable
data class ZallaNiaV2Response(
    val accessToken: String,
    val documentGroups: List<DocumentGroup>
) {
    /**
     * False unless the first group has documents; then true if any group lists one of three types.
     * For example, groups [[], [NFC_PASSPORT]] give false.
     */
    val hasNfcDocument
        get() = if (documentGroups.isNotEmpty() && documentGroups[0].allowableDocuments.isNotEmpty()) {
            when {
                (documentGroups.any { it.allowableDocuments.contains("NFC_PASSPORT") }) -> { true }
                (documentGroups.any { it.allowableDocuments.contains("UK_DRIVING_LICENCE") }) -> { true }
                (documentGroups.any { it.allowableDocuments.contains("UK_NFC_BRP") }) -> { true }
                else -> false
            }
        } else false


    override fun toString(): String = "ZallaNiaV2Response[hasAccessToken=${accessToken.isNotBlank()}, documentGroups=$documentGroups]"
}
