/*
 * Wraps one DocumentType in a body that puts its backendRepresentation, as the only entry, into a
 * single group labelled "Photo Identity Document" under one ResourceOwner.
 */
package uk.gov.garrivel.developer.session

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType

/**
 * Body is built once at construction, so it always matches the document passed in.
 */
@Keep
@Serializable
data class SessionSetDocumentType(
    private val document: DocumentType
) {
    // Derived from the document type; not part of equals/hashCode/copy
    val body: SessionSetDocumentTypeBody = SessionSetDocumentTypeBody(
        ResourceOwner(
            listOf(
                DocumentGroups(
                    listOf(
                        document.backendRepresentation
                    ),
                    "Photo Identity Document"
                )
            )
        )
    )
}
