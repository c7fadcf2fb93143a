/*
 * Clears the session by setting it to null on the token repository, and returns whatever
 * setReadIdSession returns.
 */
package usecases

import app.session2.TokenRepository

/**
 * Forgets the ReadID session (and its session ID), so the next document check starts a new one.
 */
class ResetReadIdSessionUseCase(val readIdSessionRepository: TokenRepository) {
    operator fun invoke() = readIdSessionRepository.setReadIdSession(null)
}
