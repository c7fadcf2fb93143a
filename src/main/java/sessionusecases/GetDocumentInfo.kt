/*
 * Reads the document info from the document repository afresh on each call, with no caching here.
 */
package sessionusecases

import com.pelmelin.core.configuration.DocumentInfo
import repository.DocumentRepository

/**
 * What the chip reading needs to know of the document, or null before it is known.
 */
class GetDocumentInfo(private val documentRepository: DocumentRepository) {
    operator fun invoke(): DocumentInfo? = documentRepository.documentInfo
}
