/*
 * Casts the reader to JourneyStateRepository in order to write, so any other
 * WebHandoverSessionReader makes the call throw ClassCastException.
 */
package usecases

import app.repository2.JourneyStateRepository
import handover.WebHandoverSessionReader
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

/**
 * Records the type of the document the handed-over session checks; the writer is the journey
 * state repository.
 */
class DocumentTypeWriter(val store: WebHandoverSessionReader) {
    operator fun invoke(documentType: DocumentType) = (store as JourneyStateRepository).setDocumentType(documentType)
}
