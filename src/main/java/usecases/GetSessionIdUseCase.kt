/*
 * Reads sessionReader.sessionId on each call; the use case keeps no copy of it.
 */
package usecases

import handover.WebHandoverSessionReader

/**
 * The id of the session that the web journey handed over.
 */
class GetSessionIdUseCase(private val sessionReader: WebHandoverSessionReader) {
    operator fun invoke(): String = sessionReader.sessionId
}
