/*
 * Clears the stored face scan token by passing null through the same setter
 * SetJallelorTokenUseCase uses.
 */
package sessionusecases

import app.session2.TokenRepository

/**
 * Forgets the token of the face scan session, so the next scan asks for a new one.
 */
class ResetJallelorTokenUseCase(private val tokenRepository: TokenRepository) {
    operator fun invoke() = tokenRepository.setJalleLorToken(null)
}
