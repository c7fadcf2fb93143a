/*
 * Writes a chip scan outcome to the document repository, where GetChippedDocNfcSessionUseCase
 * reads it back.
 */
package sessionusecases

import app.dispatch2.NfcScanOutcome
import repository.DocumentRepository

/**
 * Records the outcome of a chip reading of the document.
 */
class SetDocNfcScan(private val documentRepository: DocumentRepository) {
    operator fun invoke(outcome: NfcScanOutcome) {
        documentRepository.mrzState = outcome
    }
}
