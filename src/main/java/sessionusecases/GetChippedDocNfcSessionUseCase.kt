/*
 * Reads the stored chip scan outcome back from the document repository on each call.
 */
package sessionusecases

import app.dispatch2.NfcScanOutcome
import repository.DocumentRepository

/**
 * The outcome of the last chip reading of the document.
 */
class GetChippedDocNfcSessionUseCase(private val documentRepository: DocumentRepository) {
    operator fun invoke(): NfcScanOutcome = documentRepository.mrzState
}
