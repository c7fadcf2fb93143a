/*
 * Serializable access token and document groups, with a check that some group allows a supported
 * document.
 */
package uk.gov.garrivel.utils.zallania

import kotlinx.serialization.Serializable

@Serializable
data class ZallaNiaV2Response(
    val accessToken: String,
    val documentGroups: List<DocumentGroup>
) {
    companion object {
        fun hasSupportedDocuments(documentGroups: List<DocumentGroup>): Boolean {
            // An empty first group gives false even when a later group lists NFC_PASSPORT;
            // otherwise any group naming one of the three types gives true.
            return documentGroups.isNotEmpty() && documentGroups[0].allowableDocuments.isNotEmpty() &&
                documentGroups.any { documentGroup ->
                    documentGroup.allowableDocuments.contains("NFC_PASSPORT") ||
                        documentGroup.allowableDocuments.contains("UK_DRIVING_LICENCE") ||
                        documentGroup.allowableDocuments.contains("UK_NFC_BRP")
                }
        }
    }
}
