/*
 * Builds a request body that limits the session to one document type: a single group named Photo
 * Identity Document that allows only that document's backend representation.
 */
package uk.gov.renriria.app.developer.session.api.setdocumenttype

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

@Keep
@Serializable
internal data class SessionSetDocumentType(
    private val document: DocumentType,
) {
    /**
     * Built once when the object is created, nesting as resourceOwner, then documentGroups, then
     * one group with a one-item allowableDocuments list.
     */
    val body: SessionSetDocumentTypeBody =
        SessionSetDocumentTypeBody(
            owner =
            ResourceOwner(
                documents =
                arrayListOf(
                    DocumentGroups(
                        allowable = arrayListOf(document.backendRepresentation),
                        name = "Photo Identity Document"
                    )
                )
            )
        )
}
