/*
 * Reads documentType from the session reader on each call. Nothing is cached, so every call sees
 * the reader's current value.
 */
package usecases

import handover.WebHandoverSessionReader
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

/**
 * The type of the document that the handed-over session checks.
 */
class GetDocumentTypeUseCase(private val sessionReader: WebHandoverSessionReader) {
    operator fun invoke(): DocumentType = sessionReader.documentType
}
