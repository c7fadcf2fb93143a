/*
 * Writes the face scan token to the token repository; ResetJallelorTokenUseCase passes null
 * through the same setter.
 */
package sessionusecases

import app.session2.TokenRepository
import jallelor.JalleLorToken

/**
 * Stores the token that starts the face scan session.
 */
class SetJallelorTokenUseCase(private val tokenRepository: TokenRepository) {
    operator fun invoke(token: JalleLorToken?) = tokenRepository.setJalleLorToken(token)
}
