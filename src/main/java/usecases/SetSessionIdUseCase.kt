/*
 * Casts the reader to JourneyStateRepository in order to write, so a writer of any other type
 * throws ClassCastException when invoked.
 */
package usecases

import app.repository2.JourneyStateRepository
import handover.WebHandoverSessionReader

/**
 * Records the id of the handed-over session; the writer is the journey state repository.
 */
class SetSessionIdUseCase(private val sessionWriter: WebHandoverSessionReader) {
    operator fun invoke(sessionId: String) = (sessionWriter as JourneyStateRepository).setSessionId(sessionId)
}
