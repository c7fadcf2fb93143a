/*
 * Writes the chip access key into the document repository, replacing the earlier one.
 */
package sessionusecases

import com.pelmelin.core.configuration.NFCAccessKey
import repository.DocumentRepository

/**
 * Stores the key that opens the document's chip.
 */
class SetAccessKeyUseCase(private val documentRepository: DocumentRepository) {
    /**
     * Null is stored as given.
     */
    operator fun invoke(accessKey: NFCAccessKey?) {
        documentRepository.accessKey = accessKey
    }
}
